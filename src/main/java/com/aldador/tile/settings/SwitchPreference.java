/*
 * Keeps only the (Context, AttributeSet) constructor, the one layout inflation calls, so it can be
 * named in preference XML.
 */
package com.aldador.tile.settings;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An on/off preference shown with a switch. The settings screens store its value themselves.
 */
public class SwitchPreference extends android.preference.SwitchPreference {
	public SwitchPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
