/*
 * Finishes a move within the pages: saves the shifted tiles, clears needsRelayout and refreshes
 * the children cache, in that order.
 */
package com.aldador.tile;

/**
 * Runs when a moved tile has landed: tiles it pushed aside are stored at their new places, the
 * pages may drop their drawing layers again, then the follow-up action, if any, runs.
 */
public class DropAnimationEndAction implements Runnable {
	private final Workspace workspace;
	private final Runnable next;

	public DropAnimationEndAction(Workspace workspace, Runnable next) {
		this.workspace = workspace;
		this.next = next;
	}

	@Override
	public void run() {
		workspace.saveItemPositions(workspace.getCurrentLayout());
		workspace.needsRelayout = false;
		Workspace.refreshChildrenCache(workspace);
		// The follow-up runs last, after the positions are stored.
		if (next != null) {
			next.run();
		}
	}
}
