/*
 * Declares a callback that receives a seek bar preference and its new progress.
 */
package com.aldador.tile.settings.dialog;

public interface SeekBarListener {
	void onProgressChanged(SeekBarPreferenceView view, int progress);
}
