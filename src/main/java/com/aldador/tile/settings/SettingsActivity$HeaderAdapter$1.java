package com.aldador.tile.settings;

import android.view.View;
import android.widget.Toast;

/**
 * Attached to the donate row in non-pro builds. Shows a short toast instead of the normal header
 * action.
 */
class SettingsActivity$HeaderAdapter$1 implements View.OnClickListener {
    private SettingsActivity$HeaderAdapter adapter;

    SettingsActivity$HeaderAdapter$1(SettingsActivity$HeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(adapter.getContext(), "Pro version only!", Toast.LENGTH_SHORT).show();
    }
}
