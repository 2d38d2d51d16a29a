/*
 * Holds static flags and the settings token read by every screen, plus per-instance helpers for
 * icons and bitmaps. onCreate loads the settings before it builds the icon cache, and the static
 * helpers return values that AppSettings loaded.
 */
package com.aldador.tile;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application state shared by every screen: the preferences file, the display density and the
 * token that tells screens when a restart is due.
 */
public class LauncherApplication extends Application {
	/**
	 * Pro build flag. Nothing sets it, so this is always the free build.
	 */
	public static boolean isPro;
	public static boolean wizardStarted;
	public static boolean restartPending;
	/**
	 * The process-wide token. notifySettingsChanged moves it away from every running instance's
	 * token, so SettingsActivity sees the mismatch and restarts.
	 */
	public static int stateToken;
	public static int defaultScreen;

	/**
	 * Copied from stateToken when this instance is built; a later notifySettingsChanged changes
	 * only the static, so the two then differ.
	 */
	private final int token = stateToken;
	public IconCacheHolder iconPackManager;
	private final BitmapLoader bitmapLoader = new BitmapLoader();

	public static String getSharedPreferencesName() {
		return "launcher_settings";
	}

	public static float getDensity() {
		return AppSettings.density;
	}

	public static boolean isLargeScreen() {
		// Only the size bits are compared, so large and extra-large layouts both count.
		int size = AppSettings.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static LauncherApplication from(Context context) {
		// The cast throws if the application context is not this class.
		return (LauncherApplication) context.getApplicationContext();
	}

	public static void notifySettingsChanged() {
		stateToken++;
	}

	public int getStateToken() {
		return token;
	}

	public IconCacheHolder getIconCache() {
		return iconPackManager;
	}

	public BitmapLoader getBitmapLoader() {
		return bitmapLoader;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Density and sizes must be known before any view or SettingsActivity class is loaded.
		AppSettings.loadSettings(this, false);
		iconPackManager = new IconCacheHolder(this);
	}
}
