/*
 * Declares the callback that receives the value of the chosen entry.
 */
package com.aldador.tile.wizard;

public interface TextSelectListener {
	void onSelect(CharSequence value);
}
