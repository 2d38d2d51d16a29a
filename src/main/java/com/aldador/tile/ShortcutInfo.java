/*
 * Holds what a tile starts and how it looks. icon stays null until updateIcon runs, which takes
 * the stored custom bitmap when there is one and otherwise the cache's icon for the intent.
 */
package com.aldador.tile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * A tile that starts an activity: an app (type 0) or a shortcut (type 1).
 */
public class ShortcutInfo extends ItemInfo {
	public Intent intent;
	public Drawable icon;
	/** An icon of the tile's own, stored with it, in place of the activity's icon. */
	public Bitmap customIcon;

	public ShortcutInfo() {
		itemType = ITEM_TYPE_SHORTCUT;
	}

	public ShortcutInfo(AppInfo app) {
		itemType = ITEM_TYPE_APPLICATION;
		title = app.title;
		intent = app.intent;
	}

	public void updateIcon(IconCacheHolder iconCache) {
		icon = customIcon != null ? new BitmapDrawable(null, customIcon) : iconCache.getIcon(intent);
	}
}
