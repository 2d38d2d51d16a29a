package com.aldador.tile.settings;

import android.view.View;

/**
 * Click handler for the parent title. It reads parentHeader at click time and navigates to its
 * fragment.
 */
class SettingsActivity$1 implements View.OnClickListener {
    private SettingsActivity activity;

    SettingsActivity$1(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SettingsActivity.switchToParentHeader(activity, activity.parentHeader.fragment);
    }

}
