package com.aldador.tile.settings;

import android.graphics.Bitmap;

/**
 * Receives the picked icon scaled to icon size, or null if the pick was cancelled or unreadable.
 */
public interface SettingsActivity$OnBitmapResultListener {
    void onBitmapResult(Bitmap bitmap);
}
