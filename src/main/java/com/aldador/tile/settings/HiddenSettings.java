package com.aldador.tile.settings;

/** Preferences that are hidden/not accessible by the user in settings. */
public class HiddenSettings {

	/**
	 * Keys with no entry on any settings screen.
	 */
	public static final String PREF_FIRST_TIME = "user_first_time_wiz";
	public static final String PREF_LOCK_TILES = "user_locked_tiles";

}
