package com.aldador.tile;

import android.view.MotionEvent;
import android.view.View;

/**
 * Set on the pages while a tile is edited: touches that no tile takes go no further.
 */
public class BlockingTouchListener implements View.OnTouchListener {
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
