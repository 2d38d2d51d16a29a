/*
 * Adds nothing to PreferenceView; only its type and its inflation constructor set it apart.
 */
package com.aldador.tile.settings.dialog;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An option row whose value is set with a seek bar; SeekBarListener reports its progress.
 */
public class SeekBarPreferenceView extends PreferenceView {
	public SeekBarPreferenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
