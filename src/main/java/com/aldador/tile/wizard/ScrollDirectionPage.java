/*
 * Wizard page that stores the chosen scroll direction as an int preference and then advances. A
 * previously stored direction is shown checked when the view is built.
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

public final class ScrollDirectionPage extends WizardPage implements TextSelectListener {
	private LargeRadioGroup radioGroup;

	@Override
	public final int getLayoutId() {
		return R.layout.layout_scroll_direction;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = super.onCreateView(inflater, container, savedInstanceState);
		radioGroup = (LargeRadioGroup) contentView.findViewById(R.id.radiogroup_scrolldirection);
		radioGroup.setOnSelectListener(this);
		SharedPreferences prefs = getPrefs();
		// A row is preselected only when a direction was stored before.
		if (prefs.contains("user_scroll_direction")) {
			int direction = prefs.getInt("user_scroll_direction", 1);
			radioGroup.setValue(String.valueOf(direction));
		}

		return contentView;
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public final void onSelect(CharSequence value) {
		int direction = Integer.valueOf(value.toString());
		getPrefs().edit().putInt("user_scroll_direction", direction).commit();
		// Reloads AppSettings from the preferences just written, before moving to the next page.
		AppSettings.loadSettings(getActivity(), false);
		goNext();
	}
}
