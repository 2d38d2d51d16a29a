package com.aldador.tile;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

/**
 * The options of one tile.
 */
public class ItemOptionsDialog extends AlertDialog {
	private final View view;

	public ItemOptionsDialog(Launcher launcher, IconCacheHolder iconCache, BitmapLoader bitmapLoader, View view) {
		super(launcher);
		this.view = view;
	}

	public void prepare() {
	}

	public void onWidgetEvent(int viewId, Intent intent) {
	}

	public void onWidgetResult(int resultCode, Intent data) {
	}

	public void onWidgetIntent(int viewId, Intent intent) {
	}

	public void onWidgetAction(int viewId, Intent intent) {
	}
}
