package com.aldador.tile;

import android.view.View;

/**
 * The edit mode of the home screen: which tile, if any, is being edited.
 */
public class DragController {
	private final Launcher launcher;
	public boolean editing;
	private View editedView;

	public DragController(Launcher launcher) {
		this.launcher = launcher;
	}

	public void startEditing(CellLayout layout, View view) {
		editing = true;
		editedView = view;
	}

	public View getEditedView() {
		return editedView;
	}

	public void setEditMode(boolean enabled) {
		editing = enabled;
		if (!enabled) {
			editedView = null;
		}
	}
}
