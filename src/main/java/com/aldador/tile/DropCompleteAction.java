/*
 * Finishes a drop from outside the pages by saving the current page's positions and returning the
 * pages to NORMAL.
 */
package com.aldador.tile;

/**
 * Runs when an item from outside the pages has landed: tiles it pushed aside are stored at their
 * new places and the pages return to their normal state.
 */
public class DropCompleteAction implements Runnable {
	private final Workspace workspace;

	public DropCompleteAction(Workspace workspace) {
		this.workspace = workspace;
	}

	@Override
	public void run() {
		// Positions are saved before the state change, while the current layout is still the page
		// dropped on.
		workspace.saveItemPositions(workspace.getCurrentLayout());
		workspace.setDisplayState(DisplayState.NORMAL, false);
	}
}
