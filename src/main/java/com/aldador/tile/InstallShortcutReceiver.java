package com.aldador.tile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Takes com.android.launcher.action.INSTALL_SHORTCUT broadcasts: the shortcut becomes a tile in
 * the first free cell. While the queue is enabled, and while no home screen runs, they wait in it.
 */
public class InstallShortcutReceiver extends BroadcastReceiver {
	private static boolean useQueue;
	private static final ArrayList<Intent> queue = new ArrayList<Intent>();

	public static void enableInstallQueue() {
		useQueue = true;
	}

	public static void disableAndFlushInstallQueue(Context context) {
		useQueue = false;
		ArrayList<Intent> pending = new ArrayList<Intent>(queue);
		queue.clear();
		for (Intent data : pending) {
			install(data);
		}
	}

	/** A broadcast that names no shortcut intent is ignored. */
	@Override
	public void onReceive(Context context, Intent data) {
		if (data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT) != null) {
			install(data);
		}
	}

	private static void install(Intent data) {
		Launcher launcher = Launcher.getInstance();
		if (useQueue || launcher == null) {
			queue.add(data);
			return;
		}
		Workspace workspace = launcher.getWorkspace();
		int[] cell = new int[2];
		for (int page = 0; page < workspace.getPageCount(); page++) {
			CellLayout layout = workspace.getPageAt(page);
			layout.findCellForSpot(cell, 0, 0);
			if (cell[0] >= 0) {
				workspace.addAppShortcut(ShortcutHelper.fromShortcutExtras(launcher, data), layout, ItemInfo.CONTAINER_DESKTOP, page,
						false, 0, 0);
				return;
			}
		}
		launcher.showOutOfSpaceMessage();
	}
}
