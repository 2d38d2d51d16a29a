/*
 * ColorPickerPreference.onColorChanged consults it before storing a colour the dialog reports.
 */
package com.aldador.tile.colorpicker;

/**
 * Returning false rejects the new colour, so the preference keeps the old one.
 */
public interface ColorPreferenceChangeListener {
	boolean onColorChanged(ColorPickerPreference preference, int color);
}
