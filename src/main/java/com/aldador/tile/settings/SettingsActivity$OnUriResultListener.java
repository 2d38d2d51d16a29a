package com.aldador.tile.settings;

import android.net.Uri;

/**
 * Receives the chosen image uri, or null when the pick was cancelled or returned no data.
 */
public interface SettingsActivity$OnUriResultListener {
    void onUriResult(Uri uri);
}
