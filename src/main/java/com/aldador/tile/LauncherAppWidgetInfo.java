/*
 * Ties a page item to an app widget id, which stays -1 until one is bound, and to the widget's
 * host view.
 */
package com.aldador.tile;

import android.appwidget.AppWidgetHostView;

/**
 * A widget on a page.
 */
public class LauncherAppWidgetInfo extends ItemInfo {
	public int appWidgetId = -1;
	public AppWidgetHostView hostView;

	public LauncherAppWidgetInfo() {
		itemType = ITEM_TYPE_APPWIDGET;
	}
}
