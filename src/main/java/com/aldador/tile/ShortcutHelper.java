package com.aldador.tile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.aldador.tile.settings.TileDefaults;

/**
 * Makes new tiles.
 */
public class ShortcutHelper {
	/**
	 * Gives a new tile the custom label when the tile defaults ask for one, unless keepTitle says the
	 * tile came with a label of its own.
	 */
	public static void prepareShortcut(Launcher launcher, ShortcutInfo info, boolean keepTitle) {
		SharedPreferences prefs = launcher.getSharedPreferences(LauncherApplication.getSharedPreferencesName(),
				Context.MODE_PRIVATE);
		if (!keepTitle && prefs.getInt(TileDefaults.PREF_DEFAULT_TITLE, TileDefaults.DEFAULT_TITLE) == TileDefaults.TITLE_TYPE_CUSTOM) {
			info.title = prefs.getString(TileDefaults.PREF_DEFAULT_TITLE_TEXT, TileDefaults.DEFAULT_TITLE_TEXT);
		}
	}

	/** The shortcut that an app describes with the EXTRA_SHORTCUT_* extras. */
	public static ShortcutInfo fromShortcutExtras(Intent data) {
		ShortcutInfo info = new ShortcutInfo();
		info.intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		info.title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
		info.customIcon = (Bitmap) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		return info;
	}
}
