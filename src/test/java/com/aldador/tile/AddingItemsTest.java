/*
 * Robolectric tests that add items to the home screen by the paths a user or another app takes:
 * dragging from the app list, binding and configuring a widget, answering a shortcut request,
 * install and uninstall broadcasts, and package broadcasts. Each checks the visible cell and also
 * what was stored, after restart() or through LauncherModel.loadItems. Settings and any existing
 * tiles are committed before start(), so they are in place when the home screen is created.
 * resolve registers fake activities with the package manager shadow so that lookups find them.
 */
package com.aldador.tile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AddingItemsTest extends HomeScreenCase {
	/** Makes the activity with the label answer the intent. */
	private static void resolve(Intent intent, String packageName, String name, String label) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = name;
		info.nonLocalizedLabel = label;
		// Every test that calls it does so before start() or before the broadcast that needs the
		// lookup.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	@Test
	public void appDraggedFromAllAppsBecomesATileThatStartsItAndStays() {
		prefs().commit();
		start();
		dragFromAllApps("Tile Launcher", 1, 2);
		View tile = tileAt(1, 2);
		assertEquals("Tile Launcher", ((BubbleTextView) tile).getText().toString());
		tile.performClick();
		// Clicking the tile must start the launcher activity's own component, the app dragged in
		// under the label "Tile Launcher".
		assertEquals(launcher.getComponentName(), shadowOf(launcher).getNextStartedActivity().getComponent());
		restart();
		// The cell still holds a tile after restart, so the tile was stored and not only drawn.
		assertTrue(tileAt(1, 2) instanceof BubbleTextView);
	}

	@Test
	public void widgetIsBoundConfiguredShownWithItsSpanAndRestored() {
		AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
		provider.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
		provider.configure = new ComponentName("com.example.clock", "com.example.clock.Configure");
		provider.label = "Clock";
		// A minimum width of two cells and a height of half a cell give an expected span of 2 by
		// 1, so one view must fill both (0, 1) and (1, 1).
		provider.minWidth = 2 * AppSettings.cellSize;
		provider.minHeight = AppSettings.cellSize / 2;
		shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addInstalledProvider(provider);
		prefs().commit();
		start();
		dragFromAllApps("Clock", 0, 1);
		Intent bind = shadowOf(launcher).getNextStartedActivity();
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.getAction());
		// Each fake result is fed back in turn: the bind request comes first, and only its
		// RESULT_OK leads to the configure activity being started.
		shadowOf(launcher).receiveResult(bind, Activity.RESULT_OK, null);
		Intent configure = shadowOf(launcher).getNextStartedActivity();
		assertEquals(provider.configure, configure.getComponent());
		shadowOf(launcher).receiveResult(configure, Activity.RESULT_OK, null);
		frames(16);
		View widget = tileAt(0, 1);
		assertTrue(widget instanceof LauncherAppWidgetHostView);
		assertEquals(widget, tileAt(1, 1));
		restart();
		// After restart the widget is found at (1, 1), the second cell of its span.
		assertTrue(tileAt(1, 1) instanceof LauncherAppWidgetHostView);
	}

	@Test
	public void shortcutProviderAnswerBecomesATile() {
		resolve(new Intent(Intent.ACTION_CREATE_SHORTCUT), "com.example.contacts", "com.example.contacts.MakeShortcut",
				"Contact");
		prefs().commit();
		start();
		dragFromAllApps("Contact", 2, 0);
		Intent create = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_CREATE_SHORTCUT, create.getAction());
		Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123"));
		shadowOf(launcher).receiveResult(create, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, call)
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call Ann")
				.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
		// The title comes from EXTRA_SHORTCUT_NAME, not from the provider's label "Contact"; after
		// restart the stored intent must still carry the tel: data.
		assertEquals("Call Ann", ((BubbleTextView) tileAt(2, 0)).getText().toString());
		restart();
		assertEquals(call.getData(), ((ShortcutInfo) tileAt(2, 0).getTag()).intent.getData());
	}

	@Test
	public void noFreeCellShowsTheOutOfSpaceMessage() {
		prefs().putInt("user_rows", 6).commit();
		// 4 columns by 6 rows make 24 tiles and fill page 0, so a count still at 24 shows the
		// refused drop stored nothing.
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 6; y++) {
				storeTile("App" + x + y, 0, x, y, 1);
			}
		}
		start();
		dragFromAllApps("Tile Launcher", 1, 1);
		assertEquals(launcher.getString(R.string.out_of_space), ShadowToast.getTextOfLatestToast());
		assertEquals(24, LauncherModel.loadItems(launcher, ItemInfo.CONTAINER_DESKTOP).size());
	}

	@Test
	public void installAndUninstallBroadcastsWaitWhileTheHomeScreenShowsAndApplyWhenItStops() {
		prefs().commit();
		start();
		Intent shortcut = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com"));
		Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Example");
		new InstallShortcutReceiver().onReceive(launcher, install);
		assertNull(tileAt(0, 0));
		// The shortcut is held back while the home screen is shown and appears at (0, 0) only
		// after pause and stop.
		controller.pause().stop();
		assertEquals("Example", ((BubbleTextView) tileAt(0, 0)).getText().toString());
		// The copy keeps the install extras and changes only the action, so it names the same
		// shortcut.
		Intent uninstall = new Intent(install).setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
		new UninstallShortcutReceiver().onReceive(launcher, uninstall);
		assertNull(tileAt(0, 0));
		assertEquals(0, LauncherModel.loadItems(launcher, ItemInfo.CONTAINER_DESKTOP).size());
	}

	@Test
	public void shortcutSentWhileNoHomeScreenRunsShowsWhenItStarts() {
		prefs().commit();
		// The shortcut is sent to the application before start(), and it must be placed at (0, 0)
		// once the home screen starts.
		new InstallShortcutReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent("com.android.launcher.action.INSTALL_SHORTCUT").putExtra(Intent.EXTRA_SHORTCUT_NAME, "Early")
						.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com"))));
		start();
		assertEquals("Early", ((BubbleTextView) tileAt(0, 0)).getText().toString());
	}

	@Test
	public void removedPackagesLoseTheirTilesAndChangedOnesTheirOldLabel() {
		prefs().commit();
		storeTile("Mail", 0, 0, 0, 1);
		storeTile("Maps", 0, 1, 0, 1);
		// The activity Maps in com.example.app now answers with the label Atlas, and the
		// PACKAGE_CHANGED broadcast must bring that label to the tile at (1, 0) and store it.
		resolve(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), "com.example.app", "Maps", "Atlas");
		start();
		launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:com.example.app")));
		frames(16);
		assertEquals("Atlas", ((BubbleTextView) tileAt(1, 0)).getText().toString());
		restart();
		assertEquals("Atlas", ((BubbleTextView) tileAt(1, 0)).getText().toString());
		launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.app")));
		frames(16);
		// Removing the package clears both cells and the store, so both stored tiles count as
		// belonging to com.example.app.
		assertNull(tileAt(0, 0));
		assertNull(tileAt(1, 0));
		assertEquals(0, LauncherModel.loadItems(launcher, ItemInfo.CONTAINER_DESKTOP).size());
	}
}
