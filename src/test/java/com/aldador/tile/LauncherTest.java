/*
 * Checks the Launcher end to end on top of HomeScreenCase. Each test commits preferences and
 * stored tiles, starts the activity, then acts by swipes, keys, clicks or broadcasts. It then
 * checks page state, scroll positions, started intents or what the wallpaper shadow recorded.
 * drag() sends a ten-step swipe straight to the workspace. RecordingWallpaperManager is installed
 * through @Config only for the wallpaper test.
 */
package com.aldador.tile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.aldador.tile.wizard.WizardActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

public class LauncherTest extends HomeScreenCase {
	/** Drags a finger on the pages from one point to another and lifts it. */
	private void drag(float fromX, float fromY, float toX, float toY) {
		// Every event of the swipe reuses this down time.
		long down = SystemClock.uptimeMillis();
		workspace.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		// Ten moves 10 ms apart in equal steps; from x 250 to 50 they land at 230, 210, … 50.
		for (int i = 1; i <= 10; i++) {
			idle(10);
			workspace.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
		}
		// The finger rests 200 ms at the end before lifting, and idle(0) then runs what the UP
		// event posted.
		idle(200);
		workspace.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
		idle(0);
	}

	@Test
	public void firstStartOpensTheWizardThenTheChosenGridShows() {
		start();
		// With no preferences committed, the first start opens the wizard.
		Intent wizard = shadowOf(launcher).getNextStartedActivity();
		assertEquals(WizardActivity.class.getName(), wizard.getComponent().getClassName());
		// The grid chosen in the wizard is committed and a fresh start() shows it: scroll
		// direction 0 gives horizontal scrolling and orientation 1 gives landscape.
		prefs().putInt("user_scroll_direction", 0).putInt("user_rows", 3).putInt("user_columns", 6)
				.putInt("user_orientation", 1).putBoolean("user_background_gradient", true)
				.putInt("user_toolbar_visibility", 0).commit();
		start();
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertTrue(FlexibleScrollView.horizontalScrolling);
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, launcher.getRequestedOrientation());
		assertEquals(1f, workspace.getBackgroundAlpha(), 0f);
		assertEquals(View.GONE, launcher.findViewById(R.id.launch_bar).getVisibility());
		shadowOf(launcher).clickMenuItem(R.id.menu_settings);
		assertEquals(com.aldador.tile.settings.SettingsActivity.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		CellLayout page = workspace.getCurrentLayout();
		android.graphics.Rect last = new android.graphics.Rect();
		// Cell (5, 2) is the last of 6 columns by 3 rows; its edges plus the padding meet the
		// page's edges, so the grid fills the page with nothing left over.
		page.cellToRect(5, 2, 1, 1, last);
		assertEquals(page.getWidth(), last.right + page.getPaddingRight());
		assertEquals(page.getHeight(), last.bottom + page.getPaddingBottom());
	}

	@Test
	public void pagesOpenOnTheDefaultScreenAndTheLaunchBarSwitchesThem() {
		prefs().putInt("user_screen_count", 2).putInt("user_default_screen", 1).commit();
		start();
		assertEquals(2, workspace.getPageCount());
		assertEquals(1, workspace.getCurrentPageIndex());
		// A page that is not current is GONE; choosing it from the launch bar makes it visible.
		assertEquals(View.GONE, workspace.getPageAt(0).getVisibility());
		LaunchBar bar = (LaunchBar) launcher.findViewById(R.id.launch_bar);
		// The launch bar's children follow page order, and the selected child marks the current
		// page.
		assertTrue(bar.getChildAt(1).isSelected());
		bar.getChildAt(0).performClick();
		assertEquals(0, workspace.getCurrentPageIndex());
		assertEquals(View.VISIBLE, workspace.getPageAt(0).getVisibility());
		assertTrue(bar.getChildAt(0).isSelected());
		assertFalse(bar.getChildAt(1).isSelected());
	}

	@Test
	public void storedTilesShowInTheirCellsAndStartTheirApp() {
		prefs().commit();
		// The tile starts at cell (1, 2) and spans 2, so it is also found at (2, 2); its width is
		// two cells plus one gap.
		ShortcutInfo stored = storeTile("Mail", 0, 1, 2, 2);
		start();
		View tile = workspace.getCurrentLayout().getChildAtCell(2, 2);
		assertTrue(tile instanceof BubbleTextView);
		assertEquals("Mail", ((BubbleTextView) tile).getText().toString());
		assertEquals(2 * AppSettings.cellSize + AppSettings.cellGap, tile.getWidth());
		tile.performClick();
		assertEquals(stored.intent.getComponent(), shadowOf(launcher).getNextStartedActivity().getComponent());
	}

	@Test
	public void verticalPagesScrollAndOverscrollTiltsThePage() {
		// Twelve rows are taller than the screen, which gives the vertical pages a scroll range.
		prefs().putInt("user_rows", 12).commit();
		start();
		assertTrue(workspace.getMaxScrollY() > 0);
		// Swiping up 200 px scrolls down, and the 2 s idle lets the fling settle.
		drag(100, 300, 100, 100);
		idle(2000);
		assertTrue(workspace.getScrollY() > 0);
		workspace.scrollTo(0, 0);
		long down = SystemClock.uptimeMillis();
		workspace.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Back at the top, pulling down 180 px in 20 px steps without lifting drives scrollY below
		// 0 and tilts the page about its x axis.
		for (int y = 120; y <= 300; y += 20) {
			workspace.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		assertTrue(workspace.getScrollY() < 0);
		assertTrue(workspace.getCurrentLayout().getRotationX() != 0);
	}

	@Test
	public void snapMovesToTheNextPageAndWrapsOnlyWithInfiniteScroll() {
		// With snap mode 2 a left swipe moves from page 0 to 1; a second swipe on the last page
		// stays there.
		prefs().putInt("user_scroll_direction", 0).putInt("user_screen_count", 2).putInt("user_snap", 2).commit();
		start();
		drag(250, 200, 50, 200);
		assertEquals(1, workspace.getCurrentPageIndex());
		drag(250, 200, 50, 200);
		assertEquals(1, workspace.getCurrentPageIndex());
		prefs().putBoolean("user_snap_infinite_scroll", true).commit();
		// The new start reads the infinite scroll flag, and a left swipe from page 1 now wraps to
		// page 0.
		start();
		workspace.onPageSelected(1);
		drag(250, 200, 50, 200);
		assertEquals(0, workspace.getCurrentPageIndex());
	}

	@Test
	public void snapOpensAllAppsOrFlingsToTheOtherEnd() {
		prefs().putInt("user_scroll_direction", 0).putInt("user_snap", 3).commit();
		start();
		// With snap mode 3 a left swipe opens all apps instead of moving pages.
		drag(250, 200, 50, 200);
		assertTrue(launcher.isAllAppsVisible());
		prefs().putInt("user_scroll_direction", 1).putInt("user_rows", 12).putInt("user_snap", 1).commit();
		start();
		// From the bottom of a 12-row vertical page, a swipe up under snap mode 1 ends at the top
		// once 3 s of frames have run.
		workspace.scrollTo(0, workspace.getMaxScrollY());
		drag(100, 300, 100, 100);
		frames(3000);
		assertEquals(0, workspace.getScrollY());
	}

	@Test
	public void pageKeysScrollThePages() {
		prefs().putInt("user_rows", 12).commit();
		start();
		// Page keys go through the activity's key dispatch, and the frames let the scroll
		// animation run.
		launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN));
		frames(1000);
		int scrolled = workspace.getScrollY();
		assertTrue(scrolled > 0);
		launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_UP));
		frames(1000);
		assertTrue(workspace.getScrollY() < scrolled);
	}

	@Test
	public void arrowKeysReachTheTilesBelowTheVisiblePart() {
		storeTile("Mail", 0, 0, 0, 1);
		storeTile("Maps", 0, 0, 11, 1);
		prefs().putInt("user_rows", 12).commit();
		start();
		// The window needs focus before a tile can hold it.
		controller.windowFocusChanged(true);
		View decor = launcher.getWindow().getDecorView();
		tileAt(0, 0).requestFocus();
		// Keys go through the window as a keyboard's would; the first only leaves touch mode.
		for (int i = 0; i < 2; i++) {
			decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
			frames(1000);
		}
		// Row 11 is reached from row 0, and the workspace has scrolled to bring it into view.
		assertTrue(tileAt(0, 11).isFocused());
		assertTrue(workspace.getScrollY() > 0);
	}

	/** Records what the home screen tells the wallpaper service, which the test host lacks. */
	@Implements(WallpaperManager.class)
	public static class RecordingWallpaperManager extends ShadowWallpaperManager {
		/**
		 * volatile because the test thread polls it with sleeps until the home screen's call
		 * arrives.
		 */
		static volatile int desiredWidth;
		static float offsetX;

		@Implementation
		protected void suggestDesiredDimensions(int width, int height) {
			// Only the width is recorded; the height is dropped.
			desiredWidth = width;
		}

		@Implementation
		protected void setWallpaperOffsets(IBinder token, float x, float y) {
			// Only the x offset is recorded.
			offsetX = x;
		}
	}

	@Test
	@Config(shadows = RecordingWallpaperManager.class)
	public void wallpaperGetsItsSizeFollowsTheScrollAndGetsTapsOnEmptyCells() throws Exception {
		// Horizontal pages of 8 columns with wallpaper scroll mode 2.
		prefs().putInt("user_scroll_direction", 0).putInt("user_columns", 8).putInt("wallpaper_scroll", 2).commit();
		storeTile("Mail", 0, 0, 0, 1);
		start();
		// Polls at most 100 times 10 ms, about one second, before the assertion decides.
		for (int i = 0; i < 100 && RecordingWallpaperManager.desiredWidth != workspace.wallpaperWidth; i++) {
			Thread.sleep(10);
		}
		assertEquals(workspace.wallpaperWidth, RecordingWallpaperManager.desiredWidth);
		// Mode 2 moves the wallpaper against the scroll: from the right end at the pages' start.
		frames(100);
		assertEquals(1f, RecordingWallpaperManager.offsetX, 0.01f);
		// Half a page of scroll brings the recorded offset from 1 to 0.5.
		workspace.scrollTo(workspace.getCurrentLayout().getWidth() / 2, 0);
		frames(100);
		assertEquals(0.5f, RecordingWallpaperManager.offsetX, 0.01f);

		long down = SystemClock.uptimeMillis();
		// (10, 20) falls on the Mail tile in cell (0, 0), so no wallpaper command is sent; (200,
		// 200) is an empty cell and sends the tap.
		workspace.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 20, 0));
		workspace.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 20, 0));
		assertTrue(shadowOf(WallpaperManager.getInstance(launcher)).getWallpaperCommandRecords().isEmpty());
		workspace.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 200, 0));
		workspace.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 200, 200, 0));
		assertEquals("android.wallpaper.tap", shadowOf(WallpaperManager.getInstance(launcher))
				.getWallpaperCommandRecords().get(0).action);
	}

	@Test
	public void allAppsOpensFromTheLaunchBarStartsAppsAndClosesOnBack() {
		prefs().commit();
		start();
		LaunchBar bar = (LaunchBar) launcher.findViewById(R.id.launch_bar);
		// The launch bar's last child opens all apps.
		bar.getChildAt(bar.getChildCount() - 1).performClick();
		assertTrue(launcher.isAllAppsVisible());
		GridView apps = (GridView) launcher.findViewById(R.id.all_apps);
		// The first entry built by the adapter here is the launcher's own activity, so clicking it
		// starts the launcher.
		apps.getAdapter().getView(0, null, apps).performClick();
		assertEquals(launcher.getComponentName(), shadowOf(launcher).getNextStartedActivity().getComponent());
		launcher.onBackPressed();
		assertFalse(launcher.isAllAppsVisible());
	}

	@Test
	public void changedSettingsShowWhenTheHomeScreenReturns() {
		prefs().commit();
		start();
		prefs().putInt("user_columns", 3).putInt("user_screen_count", 2).commit();
		// The broadcast is limited to the app's package; idle(0) delivers it before pause and
		// resume rebuild the home screen.
		launcher.sendBroadcast(new Intent("com.aldador.tile.SETTINGS_CHANGED").setPackage(launcher.getPackageName()));
		idle(0);
		controller.pause().resume();
		idle(0);
		// The instance after the rebuild is read afresh rather than from the cached fields.
		Launcher rebuilt = Launcher.getInstance();
		assertEquals(2, rebuilt.getWorkspace().getPageCount());
		assertEquals(3, AppSettings.columnCount);
	}

	@Test
	public void recreationKeepsTheCurrentPage() {
		prefs().putInt("user_screen_count", 2).commit();
		start();
		// The page chosen before recreation is the one shown after it.
		workspace.onPageSelected(1);
		restart();
		assertEquals(1, workspace.getCurrentPageIndex());
	}

	@Test
	public void gridFindsNearestAreasAndShrinksToTheMinimumSpan() {
		prefs().putInt("user_rows", 6).commit();
		// Fills a 4 by 6 block of cells, leaving (3, 5) as the only free one.
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 6; y++) {
				if (x != 3 || y != 5) {
					storeTile("App" + x + y, 0, x, y, 1);
				}
			}
		}
		start();
		CellLayout page = workspace.getCurrentLayout();
		android.graphics.Rect cell = new android.graphics.Rect();
		page.cellToRect(3, 5, 1, 1, cell);
		// Asking for a 2×2 area nearest the centre of (3, 5) returns (2, 4), the area ending at
		// that cell, although three of its cells hold tiles.
		int[] result = page.findNearestArea(cell.centerX(), cell.centerY(), 2, 2, null);
		assertEquals(2, result[0]);
		assertEquals(4, result[1]);
		int[] span = new int[2];
		// A 2×2 request with a 1×1 minimum shrinks to the only free cell, (3, 5), and the span
		// comes back as 1.
		result = page.createArea(0, 0, 1, 1, 2, 2, null, new int[2], span, 3);
		assertEquals(3, result[0]);
		assertEquals(5, result[1]);
		assertEquals(1, span[0]);
		// With a 2×1 minimum nothing fits, and the result is -1.
		result = page.createArea(0, 0, 2, 1, 2, 2, null, new int[2], span, 3);
		assertEquals(-1, result[0]);
		assertEquals(0x9c010203, LauncherModel.getCellLayoutChildId(-100, 1, 2, 3));
	}
}
