/*
 * Looks the checkbox up on every call rather than keeping it, and that view must implement
 * Checkable. Clicks do not toggle it; only setChecked changes it.
 */
package com.aldador.tile.settings.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

/**
 * An option row with a radio button, android:id/checkbox, that shows whether it is chosen.
 */
public class RadioPreferenceView extends PreferenceView {
	public RadioPreferenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChecked(boolean checked) {
		((Checkable) findViewById(android.R.id.checkbox)).setChecked(checked);
	}

	public boolean isChecked() {
		return ((Checkable) findViewById(android.R.id.checkbox)).isChecked();
	}
}
