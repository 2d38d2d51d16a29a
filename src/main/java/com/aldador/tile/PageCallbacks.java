/*
 * Receives the index of the page the user picked.
 */
package com.aldador.tile;

/**
 * Told when the user picks a page, for example on the launch bar.
 */
public interface PageCallbacks {
	void onPageSelected(int page);
}
