/*
 * Declares a callback for a new preference value; its boolean result says whether the value is
 * accepted.
 */
package com.aldador.tile.settings.dialog;

public interface PreferenceChangeListener {
	boolean onPreferenceChange(PreferenceView preference, Object newValue);
}
