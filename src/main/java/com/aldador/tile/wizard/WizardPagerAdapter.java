/*
 * Supplies five wizard pages in this order: scroll direction, orientation, grid size, toolbar and
 * rate.
 */
package com.aldador.tile.wizard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class WizardPagerAdapter extends FragmentPagerAdapter {
	public WizardPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return 5;
	}

	@Override
	public final Fragment getItem(int position) {
		// Any position from 4 upward returns a RateFragment.
		return position == 0 ? new ScrollDirectionPage() : position == 1 ? new OrientationPage()
				: position == 2 ? new NumberPickerPage()
						: position == 3 ? new ToolbarPage() : new RateFragment();
	}
}
