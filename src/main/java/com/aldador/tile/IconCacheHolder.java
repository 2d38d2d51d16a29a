package com.aldador.tile;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * Holds the icons of the apps the home screen shows, loaded once from the PackageManager.
 */
public class IconCacheHolder {
	private final Context context;
	private final HashMap<ComponentName, Drawable> icons = new HashMap<ComponentName, Drawable>();

	public IconCacheHolder(Context context) {
		this.context = context;
	}

	/** The icon of the activity the intent starts, or the default icon when there is none. */
	public Drawable getIcon(Intent intent) {
		ComponentName component = intent.getComponent();
		Drawable icon = icons.get(component);
		if (icon == null) {
			PackageManager pm = context.getPackageManager();
			try {
				icon = pm.getActivityIcon(intent);
			} catch (PackageManager.NameNotFoundException e) {
				icon = pm.getDefaultActivityIcon();
			}
			icons.put(component, icon);
		}
		return icon;
	}

	/** Called after the icon pack setting changed: icons are loaded again. */
	public void reload() {
		icons.clear();
	}
}
