/*
 * Reads the launcher settings file for a default tile label, and turns shortcut extras from other
 * apps into a ShortcutInfo with a bitmap icon.
 */
package com.aldador.tile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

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
		// The label type defaults to TileDefaults.DEFAULT_TITLE when unset; only TITLE_TYPE_CUSTOM
		// replaces the title.
		if (!keepTitle && prefs.getInt(TileDefaults.PREF_DEFAULT_TITLE, TileDefaults.DEFAULT_TITLE) == TileDefaults.TITLE_TYPE_CUSTOM) {
			info.title = prefs.getString(TileDefaults.PREF_DEFAULT_TITLE_TEXT, TileDefaults.DEFAULT_TITLE_TEXT);
		}
	}

	/**
	 * The shortcut that an app describes with the EXTRA_SHORTCUT_* extras. Its icon comes as a bitmap
	 * or as a resource of another package, which is drawn into a bitmap at the launcher icon size.
	 */
	public static ShortcutInfo fromShortcutExtras(Context context, Intent data) {
		ShortcutInfo info = new ShortcutInfo();
		// A missing extra leaves the matching field null.
		info.intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		info.title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
		info.customIcon = (Bitmap) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		Intent.ShortcutIconResource resource = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		// A bitmap extra wins; the resource is used only when no bitmap came.
		if (info.customIcon == null && resource != null) {
			try {
				Resources res = context.getPackageManager().getResourcesForApplication(resource.packageName);
				// With no type or package given, getIdentifier needs the full package:type/name
				// form; an unknown name gives 0, and getDrawable then throws NotFoundException.
				Drawable icon = res.getDrawable(res.getIdentifier(resource.resourceName, null, null), null);
				int size = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
				// The bitmap is made only after the drawable is found, so a failed lookup leaves
				// customIcon null.
				info.customIcon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
				icon.setBounds(0, 0, size, size);
				icon.draw(new Canvas(info.customIcon));
			} catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
				// An icon that can't be found leaves the tile with the default icon.
			}
		}
		return info;
	}
}
