/*
 * ColorPickerPreference implements it to receive the dialog's ARGB colour.
 */
package com.aldador.tile.colorpicker;

/**
 * Receives the colour confirmed in a ColorPickerDialog.
 */
public interface ColorPickerListener {
	void onColorChanged(int color);
}
