package com.aldador.tile;

import android.content.Context;

/**
 * Holds the icons of the home screen's items and the chosen icon pack.
 */
public class IconCacheHolder {
	private final Context context;

	public IconCacheHolder(Context context) {
		this.context = context;
	}

	/** Called after the icon pack setting changed. */
	public void reload() {
	}
}
