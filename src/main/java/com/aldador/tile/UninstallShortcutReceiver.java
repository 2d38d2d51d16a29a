package com.aldador.tile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes com.android.launcher.action.UNINSTALL_SHORTCUT broadcasts.
 */
public class UninstallShortcutReceiver extends BroadcastReceiver {
	private static boolean useQueue;

	public static void enableUninstallQueue() {
		useQueue = true;
	}

	public static void disableAndFlushUninstallQueue(Context context) {
		useQueue = false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
