/*
 * Returns true, consuming the touch, only while the workspace reports a drag; otherwise the touch
 * passes on.
 */
package com.aldador.tile;

import android.view.MotionEvent;
import android.view.View;

/**
 * Set on the pages when a tile is edited: while editing lasts, touches that no tile takes go no
 * further.
 */
public class BlockingTouchListener implements View.OnTouchListener {
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return ((Workspace) v).isDragging();
	}
}
