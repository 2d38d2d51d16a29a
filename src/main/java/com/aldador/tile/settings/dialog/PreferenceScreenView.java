/*
 * Sets vertical orientation after the XML attributes are read, so an orientation given in layout
 * XML has no effect.
 */
package com.aldador.tile.settings.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical column of option rows and dividers.
 */
public class PreferenceScreenView extends LinearLayout {
	public PreferenceScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}
}
