package com.aldador.tile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes com.android.launcher.action.INSTALL_SHORTCUT broadcasts.
 */
public class InstallShortcutReceiver extends BroadcastReceiver {
	private static boolean useQueue;

	public static void enableInstallQueue() {
		useQueue = true;
	}

	public static void disableAndFlushInstallQueue(Context context) {
		useQueue = false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
