/*
 * Base for home screen tests under Robolectric with native drawing. The static helpers put
 * preferences and desktop items in place before the Launcher starts. start() and restart() build
 * or recreate the activity and cache its workspace and drag layer. frames() and touch() then
 * advance the main looper in 16 ms steps and draw the decor view, so layout and animations run as
 * they would on a device. Tests must seed data, then call start(), then use the cached views.
 * restart() refreshes the cache, and finish() destroys whatever activity is left.
 */
package com.aldador.tile;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.aldador.tile.settings.HiddenSettings;
import com.aldador.tile.wizard.WizardActivityTest;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** Starts the home screen past its first start and drives it with frames and touches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class HomeScreenCase {
	/**
	 * Stays null until start() runs, which is why finish() checks it.
	 */
	protected ActivityController<Launcher> controller;
	protected Launcher launcher;
	protected Workspace workspace;
	protected DragLayer dragLayer;
	/**
	 * Set only on ACTION_DOWN and reused by the MOVE and UP events that follow, so all of them
	 * carry one gesture's down time; a MOVE sent before any DOWN would carry 0.
	 */
	private long downTime;

	/**
	 * Returns an editor that already holds PREF_FIRST_TIME as true; callers chain their own values
	 * and must commit before start(), and a start with it committed opens no wizard.
	 */
	static SharedPreferences.Editor prefs() {
		return WizardActivityTest.prefs().edit().putBoolean(HiddenSettings.PREF_FIRST_TIME, true);
	}

	/**
	 * Registers the component with the shadow package manager so the launcher can resolve it,
	 * titles the tile with the class name, sets only its width in cells and writes it to the
	 * desktop; the returned tile lets tests compare its intent.
	 */
	static ShortcutInfo storeTile(String className, int screen, int cellX, int cellY, int spanX) {
		ComponentName component = new ComponentName("com.example.app", className);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
		ShortcutInfo tile = new ShortcutInfo(new AppInfo(component, className));
		tile.spanX = spanX;
		LauncherModel.addOrMoveItemInDatabase(RuntimeEnvironment.getApplication(), tile, ItemInfo.CONTAINER_DESKTOP,
				screen, cellX, cellY);
		return tile;
	}

	/** A bound widget of the provider, stored as widget 7 on the first page. */
	static void storeWidget(AppWidgetProviderInfo provider, int cellX, int cellY) {
		// Overwrites any provider the caller set while keeping its other fields, such as
		// configure.
		provider.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
		// The id is bound first and the info is added second, so the manager reports widget 7 as
		// bound to this provider with this info.
		shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).bindAppWidgetId(7, provider.provider);
		shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addBoundWidget(7, provider);
		LauncherAppWidgetInfo widget = new LauncherAppWidgetInfo();
		widget.appWidgetId = 7;
		// Always page 0 and always id 7, so one test can hold only one stored widget.
		LauncherModel.addOrMoveItemInDatabase(RuntimeEnvironment.getApplication(), widget, ItemInfo.CONTAINER_DESKTOP, 0,
				cellX, cellY);
	}

	/** A home screen left running would take the next test's broadcasts. */
	@After
	public void finish() {
		if (controller != null) {
			controller.destroy();
		}
	}

	protected void start() {
		// Statics outlive the test's application; a wizard shown by an earlier test is done.
		LauncherApplication.wizardStarted = false;
		// setup() runs create, start, resume and makes the window visible.
		controller = Robolectric.buildActivity(Launcher.class).setup();
		started();
	}

	protected void restart() {
		// The controller stays the same but now holds a new activity, so the cached views must be
		// read again.
		controller.recreate();
		started();
	}

	private void started() {
		launcher = controller.get();
		workspace = launcher.getWorkspace();
		dragLayer = launcher.getDragLayer();
		// One drawn frame lays out the views before a test reads their sizes.
		frames(16);
	}

	protected static void idle(int millis) {
		// Advances the paused main looper clock and runs every task due in that time; idle(0) runs
		// only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets time pass while the screen draws a frame every 16 ms, as the system would. */
	protected void frames(int millis) {
		View decor = launcher.getWindow().getDecorView();
		// The bitmap takes the decor's current size, so this must only run after the window has
		// been laid out; the drawn pixels are never read, only the drawing pass matters.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// Draws one frame per started 16 ms: 16 gives one frame, 500 gives 32 (t = 0, 16, … 496),
		// and 0 gives none.
		for (int t = 0; t < millis; t += 16) {
			idle(16);
			decor.draw(canvas);
		}
	}

	/** A touch event at a point of the drag layer, which covers the whole screen. */
	protected void touch(int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = SystemClock.uptimeMillis();
		}
		// Events go to the drag layer rather than the workspace, so overlays and drags see them
		// first; a frame follows each event.
		dragLayer.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
		frames(16);
	}

	protected View tileAt(int cellX, int cellY) {
		// Returns null for an empty cell, which tests use to check removals.
		return workspace.getCurrentLayout().getChildAtCell(cellX, cellY);
	}

	/** The centre of a cell of the current page, in drag layer coordinates. */
	protected int[] cellCenter(int cellX, int cellY) {
		Rect cell = new Rect();
		// A 1×1 span gives the centre of that single cell even when a wider tile starts there.
		workspace.getCurrentLayout().cellToRect(cellX, cellY, 1, 1, cell);
		int[] point = { cell.centerX(), cell.centerY() };
		// Converts the point in place from page coordinates to drag layer coordinates.
		dragLayer.getDescendantCoordRelativeToSelf(workspace.getCurrentLayout(), point);
		return point;
	}

	/** Opens all apps, long-presses the entry with the title and drops it on the cell. */
	protected void dragFromAllApps(String title, int cellX, int cellY) {
		launcher.onClickAllAppsButton(null);
		frames(16);
		GridView apps = (GridView) launcher.findViewById(R.id.all_apps);
		View entry = null;
		// Only the grid's current children are searched and the last match wins; if no title
		// matches, entry stays null and the next steps fail.
		for (int i = 0; i < apps.getChildCount(); i++) {
			if (title.equals(((ItemInfo) apps.getChildAt(i).getTag()).title.toString())) {
				entry = apps.getChildAt(i);
			}
		}
		Rect from = new Rect();
		dragLayer.getDescendantRectRelativeToSelf(entry, from);
		// The finger goes down before the long click so the drag that starts has a pointer to
		// follow.
		touch(MotionEvent.ACTION_DOWN, from.centerX(), from.centerY());
		entry.performLongClick();
		int[] to = cellCenter(cellX, cellY);
		// A midpoint move comes before the target move, e.g. from (100, 400) to (300, 200) it
		// passes (200, 300), so the drop target sees movement; frames(500) then lets the drop
		// finish.
		touch(MotionEvent.ACTION_MOVE, (from.centerX() + to[0]) / 2, (from.centerY() + to[1]) / 2);
		touch(MotionEvent.ACTION_MOVE, to[0], to[1]);
		touch(MotionEvent.ACTION_UP, to[0], to[1]);
		frames(500);
	}
}
