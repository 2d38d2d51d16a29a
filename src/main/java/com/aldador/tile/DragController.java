/*
 * Records whether the home screen is in edit mode and which tile is being edited, for other
 * classes to read through the public field and getEditedView.
 */
package com.aldador.tile;

import android.view.View;

/**
 * The edit mode of the home screen: which tile, if any, is being edited.
 */
public class DragController {
	public boolean editing;
	private View editedView;

	public DragController(Launcher launcher) {
	}

	public void startEditing(CellLayout layout, View view) {
		editing = true;
		editedView = view;
	}

	public View getEditedView() {
		return editedView;
	}

	/**
	 * Turning edit mode off also forgets the edited view; turning it on keeps whatever view
	 * startEditing last set.
	 */
	public void setEditMode(boolean enabled) {
		editing = enabled;
		if (!enabled) {
			editedView = null;
		}
	}
}
