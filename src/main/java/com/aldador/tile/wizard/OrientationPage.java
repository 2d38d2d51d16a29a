/*
 * Wizard page that asks for the screen orientation through a radio group, stores the choice as an
 * int preference and then advances. A previously stored choice is shown checked when the view is
 * built. The first row's summary shows whether the device is in landscape or portrait right now.
 */
package com.aldador.tile.wizard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldador.tile.AppSettings;
import com.aldador.tile.R;
import com.aldador.tile.settings.AppearanceSettings;
import com.aldador.tile.settings.dialog.PreferenceView;

public final class OrientationPage extends WizardPage implements TextSelectListener {
	private LargeRadioGroup radioGroup;

	@Override
	public final int getLayoutId() {
		return R.layout.layout_orientation;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = super.onCreateView(inflater, container, savedInstanceState);
		radioGroup = (LargeRadioGroup) contentView.findViewById(R.id.radiogroup_orientation);
		radioGroup.setOnSelectListener(this);
		SharedPreferences prefs = getPrefs();
		// A row is preselected only when a value was stored; otherwise no row starts checked.
		if (prefs.contains("user_orientation")) {
			int orientation = prefs.getInt("user_orientation", 2);
			radioGroup.setValue(String.valueOf(orientation));
		}

		// Child 0 is the first row, since rows and dividers alternate.
		PreferenceView systemDef = (PreferenceView) radioGroup.getChildAt(0);
		systemDef.setSummary(AppSettings.isLandscape ? R.string.TEXT_LANDSCAPE : R.string.TEXT_PORTRAIT);
		return contentView;
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// The device may have turned since the settings were read.
		AppSettings.loadSettings(activity, false);
	}

	@Override
	public final void onSelect(CharSequence value) {
		// Values come from the radio group's entry values and must parse as integers.
		int orientation = Integer.valueOf(value.toString());
		// Value 3 is never stored. It becomes the orientation the device has now.
		if (orientation == 3) {
			orientation = AppSettings.isLandscape ? AppearanceSettings.ORIENTATION_LANDSCAPE : AppearanceSettings.ORIENTATION_PORTRAIT;
		}

		// commit writes synchronously, before the page advances.
		getPrefs().edit().putInt("user_orientation", orientation).commit();
		goNext();
	}
}
