/*
 * Final page of the wizard, supplied by the pager adapter for every position from 4 upward. It
 * stores no preferences.
 */
package com.aldador.tile.wizard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldador.tile.R;

/**
 * Final wizard page. One button opens a web page through an ACTION_VIEW intent, and the other
 * calls finish on the activity.
 */
public final class RateFragment extends WizardPage implements View.OnClickListener {
	/**
	 * Both buttons are kept so that onClick can tell them apart by identity.
	 */
	private View rateButton;
	private View closeButton;

	@Override
	public final int getLayoutId() {
		return R.layout.layout_rate;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = super.onCreateView(inflater, container, savedInstanceState);
		rateButton = contentView.findViewById(R.id.button_positive);
		closeButton = contentView.findViewById(R.id.button_negative);
		rateButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		return contentView;
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public final void onClick(View v) {
		if (v == rateButton) {
			// Hands the web address to any installed app that can view it.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.tilepro"));
			startActivity(intent);
		} else if (v == closeButton) {
			// Finishing the activity ends the wizard.
			getActivity().finish();
		}
	}
}
