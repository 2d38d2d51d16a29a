/*
 * Base for wizard pages. Each subclass names its layout, which is inflated here, and uses the
 * helpers to reach the activity's preferences and to advance the page.
 */
package com.aldador.tile.wizard;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class WizardPage extends Fragment {
	public abstract int getLayoutId();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getLayoutId(), container, false);
	}

	protected final SharedPreferences getPrefs() {
		// Requires the activity to be a WizardActivity, or the cast throws.
		return ((WizardActivity) getActivity()).getPrefs();
	}

	/**
	 * Has the same cast requirement as getPrefs. nextPage decides whether a move happens.
	 */
	protected final void goNext() {
		((WizardActivity) getActivity()).nextPage();
	}
}
