/*
 * Wizard page that stores the chosen toolbar visibility as an int preference and then advances.
 * Unlike the other choice pages, it does not preselect a stored value.
 */
package com.aldador.tile.wizard;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldador.tile.R;

public final class ToolbarPage extends WizardPage implements TextSelectListener {
	private LargeRadioGroup radioGroup;

	@Override
	public final int getLayoutId() {
		return R.layout.layout_toolbar;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = super.onCreateView(inflater, container, savedInstanceState);
		radioGroup = (LargeRadioGroup) contentView.findViewById(R.id.radiogroup_toolbar);
		radioGroup.setOnSelectListener(this);
		return contentView;
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public final void onSelect(CharSequence value) {
		// The value must be an integer string. commit writes it before the page moves on.
		int toolbar = Integer.valueOf(value.toString());
		getPrefs().edit().putInt("user_toolbar_visibility", toolbar).commit();
		goNext();
	}
}
