/*
 * Carries the provider description that PendingItemAddAction binds and configures, and types the
 * item as an app widget.
 */
package com.aldador.tile;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;

/**
 * A widget provider dragged onto the pages; the widget is bound when it is dropped.
 */
public class PendingWidgetInfo extends PendingAddItemInfo {
	public AppWidgetProviderInfo providerInfo;
	public AppWidgetHostView boundWidget;

	public PendingWidgetInfo() {
		itemType = ITEM_TYPE_APPWIDGET;
	}
}
