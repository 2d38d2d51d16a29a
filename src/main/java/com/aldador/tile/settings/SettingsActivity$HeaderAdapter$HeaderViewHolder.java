package com.aldador.tile.settings;

import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

/**
 * Cached child views of one header row. toggle is set only for switch rows; category rows fill
 * only title.
 */
class SettingsActivity$HeaderAdapter$HeaderViewHolder {
    ImageView icon;
    TextView title;
    TextView summary;
    Switch toggle;
}
