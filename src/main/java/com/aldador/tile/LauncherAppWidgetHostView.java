/*
 * Keeps the orientation of the configuration at construction time and reports a rebuild as needed
 * whenever the current configuration's orientation differs from it.
 */
package com.aldador.tile;

import android.appwidget.AppWidgetHostView;
import android.content.Context;

/**
 * A widget on a page. It must be made again when the orientation changed since it was made.
 */
public class LauncherAppWidgetHostView extends AppWidgetHostView {
	private final int orientation;

	public LauncherAppWidgetHostView(Context context) {
		super(context);
		orientation = context.getResources().getConfiguration().orientation;
	}

	public boolean isReinflateRequired() {
		return orientation != getContext().getResources().getConfiguration().orientation;
	}
}
