/*
 * Broadcasts and the flush both go through uninstall, which either queues the intent or matches it
 * against every shortcut tile on every page.
 */
package com.aldador.tile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * Takes com.android.launcher.action.UNINSTALL_SHORTCUT broadcasts: the tiles with the shortcut's
 * name and intent leave the pages and the database. While the queue is enabled, and while no home
 * screen runs, they wait in it.
 */
public class UninstallShortcutReceiver extends BroadcastReceiver {
	private static boolean useQueue;
	private static final ArrayList<Intent> queue = new ArrayList<Intent>();

	public static void enableUninstallQueue() {
		useQueue = true;
	}

	public static void disableAndFlushUninstallQueue(Context context) {
		useQueue = false;
		// The queue is copied and cleared before replay, so intents that queue again because no
		// Launcher runs go into an empty queue and are not replayed in this loop.
		ArrayList<Intent> pending = new ArrayList<Intent>(queue);
		queue.clear();
		for (Intent data : pending) {
			uninstall(data);
		}
	}

	@Override
	public void onReceive(Context context, Intent data) {
		uninstall(data);
	}

	private static void uninstall(Intent data) {
		Launcher launcher = Launcher.getInstance();
		if (useQueue || launcher == null) {
			queue.add(data);
			return;
		}
		ShortcutInfo removed = ShortcutHelper.fromShortcutExtras(launcher, data);
		Workspace workspace = launcher.getWorkspace();
		for (int page = 0; page < workspace.getPageCount(); page++) {
			CellLayout layout = workspace.getPageAt(page);
			ShortcutAndWidgetContainer tiles = layout.getShortcutsAndWidgets();
			// Walks backwards, since each removal shifts later children.
			for (int i = tiles.getChildCount() - 1; i >= 0; i--) {
				View tile = tiles.getChildAt(i);
				if (tile.getTag() instanceof ShortcutInfo) {
					ShortcutInfo info = (ShortcutInfo) tile.getTag();
					// filterEquals compares action, data, type, component, package and categories
					// but not extras; String.valueOf turns a null title into the text null, so the
					// comparison never throws on it.
					if (info.intent.filterEquals(removed.intent) && String.valueOf(info.title).equals(removed.title)) {
						layout.removeView(tile);
						LauncherModel.deleteItemFromDatabase(launcher, info);
					}
				}
			}
		}
	}
}
