/*
 * When run, adds the resize frame over the child on its target page first, then starts the
 * workspace's item drag for that page and child.
 */
package com.aldador.tile;

import android.view.View;

/**
 * Puts a tile that just landed back into edit mode, framed on its page.
 */
public class CellEditAction implements Runnable {
	private final Workspace workspace;
	private final View child;
	private final CellLayout target;

	public CellEditAction(Workspace workspace, View child, CellLayout target) {
		this.workspace = workspace;
		this.child = child;
		this.target = target;
	}

	@Override
	public void run() {
		workspace.launcher.getDragLayer().addResizeFrame(child, target);
		workspace.beginItemDrag(target, child);
	}
}
