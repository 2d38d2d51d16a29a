package com.aldador.tile;

import android.view.View;

/**
 * Fires when a drag has rested over occupied cells: the tiles there move aside.
 */
public class ReorderHoverListener implements DragObject.OnAlarmListener {
	private final Workspace workspace;
	private final int spanX, spanY;
	private final DragView dragView;
	private final View child;

	public ReorderHoverListener(Workspace workspace, int spanX, int spanY, DragView dragView, View child) {
		this.workspace = workspace;
		this.spanX = spanX;
		this.spanY = spanY;
		this.dragView = dragView;
		this.child = child;
	}

	@Override
	public void onAlarm(DragObject alarm) {
	}
}
