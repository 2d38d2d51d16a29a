/*
 * Declares the calls a drop target receives during a drag: location, enter, hover, accept check,
 * drop, exit, cancel handling and key navigation.
 */
package com.aldador.tile;

import compat.SdkVersionCheck;

/**
 * A view that takes drops. onDragOver is called for the drop itself, after acceptDrop agreed.
 */
public interface DropTarget {
	void getLocationInDragLayer(int[] loc);

	void onDragEnter(SdkVersionCheck dragObject);

	void onDragHover(SdkVersionCheck dragObject);

	boolean acceptDrop(SdkVersionCheck dragObject);

	void onDragOver(SdkVersionCheck dragObject);

	boolean isDropEnabled();

	void onDragExit(SdkVersionCheck dragObject);

	boolean handleDropCancel();

	boolean navigateKey(int direction);
}
