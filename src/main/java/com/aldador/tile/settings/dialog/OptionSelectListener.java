/*
 * Declares the callback that receives the chosen row's index, label and value.
 */
package com.aldador.tile.settings.dialog;

public interface OptionSelectListener {
	void onSelect(int index, CharSequence label, CharSequence value);
}
