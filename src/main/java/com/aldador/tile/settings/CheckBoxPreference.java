/*
 * Two-state preference that inflates its own row layout and shows one non-interactive CheckBox in
 * the row's widget frame. The box is created once and moved into whichever frame is bound. Its
 * checked state is copied from the preference on each click and setChecked, so it only mirrors the
 * preference's state.
 */
package com.aldador.tile.settings;

import android.content.Context;
import android.preference.TwoStatePreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;

import com.aldador.tile.R;

class CheckBoxPreference extends TwoStatePreference {
	private CheckBox checkBox;

	public CheckBoxPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		// Clicks and focus go to the row rather than the box, so toggling always passes through
		// onClick.
		checkBox = new CheckBox(context);
		checkBox.setClickable(false);
		checkBox.setFocusable(false);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		final ViewGroup widgetFrame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
		final ViewParent parent = checkBox.getParent();

		// The same CheckBox instance is reused across rebinds, and a View can have only one
		// parent. Rebinding to the same frame keeps it where it is.
		if (parent != widgetFrame) {
			if (parent != null) {
				((ViewGroup) parent).removeView(checkBox);
			}
			widgetFrame.addView(checkBox);
		}
	}

	@Override
	public void onClick() {
		super.onClick();
		// super.onClick toggles the preference first, so isChecked already returns the new state
		// here.
		checkBox.setChecked(isChecked());
	}

	@Override
	protected View onCreateView(ViewGroup parent) {

        // Inflates without attaching to parent. The layout needs a view with id widget_frame,
        // which onBindView looks up.
        return ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.preference_row, parent, false);
    }

	@Override
	public void setChecked(final boolean checked) {
		super.setChecked(checked);
		checkBox.setChecked(checked);
	}
}
