/*
 * Declares the callback run when a preference row is clicked.
 */
package com.aldador.tile.settings.dialog;

public interface PreferenceClickListener {
	void onPreferenceClick(PreferenceView preference);
}
