package com.aldador.tile;

import android.appwidget.AppWidgetHostView;

/**
 * The frame around an edited tile.
 */
public class AppMoveAndResizeFrame {
	/** Tells a widget the size it has at the given span. */
	public static void resizeWidget(AppWidgetHostView widget, Launcher launcher, int spanX, int spanY) {
	}
}
