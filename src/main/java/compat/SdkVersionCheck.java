package compat;

import android.os.Build;

/**
 * Tells whether the device runs at least a given API level.
 */
public class SdkVersionCheck {
	public static boolean isAtLeast(int api) {
		return Build.VERSION.SDK_INT >= api;
	}
}
