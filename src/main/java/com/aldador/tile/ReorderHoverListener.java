/*
 * Reads the drag state shared on Workspace and finds the cell area nearest the drag point,
 * recording it as the last hover cell. It then sets the scroll state from the view in that cell
 * and from how close the point lies to it.
 */
package com.aldador.tile;

import android.view.View;

/**
 * Fires when a drag has rested over a tile. Near the middle of a shortcut it arms making a folder
 * (scroll state 1), over a folder that takes the item it arms adding to it (state 2); otherwise
 * the tiles there move aside for show (state 3).
 */
public class ReorderHoverListener implements DragObject.OnAlarmListener {
	private final Workspace workspace;
	private final int spanX, spanY;
	private final View child;

	public ReorderHoverListener(Workspace workspace, int spanX, int spanY, DragView dragView, View child) {
		this.workspace = workspace;
		this.spanX = spanX;
		this.spanY = spanY;
		this.child = child;
	}

	@Override
	public void onAlarm(DragObject alarm) {
		CellLayout layout = workspace.dragTargetLayout;
		// With no page under the drag, there is nothing to arm.
		if (layout == null) {
			return;
		}
		float[] point = workspace.dragPosition;
		int[] cell = layout.findNearestArea((int) point[0], (int) point[1], spanX, spanY, null);
		workspace.lastHoverX = cell[0];
		workspace.lastHoverY = cell[1];
		View over = layout.getChildAtCell(cell[0], cell[1]);
		Object dragged = workspace.itemController.dragObject.dragInfo;
		// For example, a folder_drop_distance of 100 pixels arms a folder only within 55 pixels of
		// the cell.
		boolean near = layout.getDistanceFromCell(point[0], point[1], cell)
				< 0.55f * workspace.getResources().getDimensionPixelSize(R.dimen.folder_drop_distance);
		// over != child keeps a tile from making a folder with itself.
		if (near && over != null && over != child && over.getTag() instanceof ShortcutInfo
				&& (dragged instanceof ShortcutInfo || dragged instanceof AppInfo)) {
			workspace.setScrollState(1);
		} else if (near && over instanceof FolderIcon && ((FolderIcon) over).acceptDrop(dragged)) {
			workspace.setScrollState(2);
		} else {
			// The minimum and wanted sizes are both the drag span; the result becomes the cell
			// that a drop will land on.
			workspace.targetCell = layout.createArea((int) point[0], (int) point[1], spanX, spanY, spanX, spanY, child,
					workspace.targetCell, null, 0);
			workspace.setScrollState(3);
		}
	}
}
