/*
 * Hosts the setup wizard as a pager of pages that ignores touch, so pages advance only through
 * nextPage. The activity owns the preferences that pages read and write through getPrefs. It saves
 * the current page so a recreated activity returns to that page.
 */
package com.aldador.tile.wizard;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.aldador.tile.LauncherApplication;
import com.aldador.tile.R;

public class WizardActivity extends FragmentActivity {
	private SharedPreferences prefs;
	private StubbornViewPager pager;
	private WizardPagerAdapter adapter;

	public final SharedPreferences getPrefs() {
		return prefs;
	}

	/**
	 * Pages call this through goNext, and the move to the next page is animated.
	 */
	public final void nextPage() {
		int current = pager.getCurrentItem();
		// Advances only while the current page is 4 or less.
		if (current <= 4) {
			pager.setCurrentItem(current + 1, true);
		}
	}

	@Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_wizard_activity);
		// Pages reach these preferences through getPrefs.
		prefs = getSharedPreferences(LauncherApplication.getSharedPreferencesName(), MODE_PRIVATE);
		pager = (StubbornViewPager) findViewById(R.id.pager);
		adapter = new WizardPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// Restores the saved page without animation; -1 stands for no saved page.
		if (savedInstanceState != null) {
			int page = savedInstanceState.getInt("user_slide", -1);
			if (page >= 0) {
				pager.setCurrentItem(page, false);
			}
		}

		LauncherApplication.wizardStarted = true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("user_slide", pager.getCurrentItem());
	}
}
