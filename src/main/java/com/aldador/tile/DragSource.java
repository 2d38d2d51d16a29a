/*
 * Snapshot of a dragged tile's cell position, span and page.
 */
package com.aldador.tile;

import android.view.View;

/**
 * The tile a drag starts from: its view, cell, span and page.
 */
public class DragSource {
	public View cell;
	public int cellX, cellY;
	public int spanX, spanY;
	public int screen;

	public DragSource(View cell, int screen) {
		// Cell and span values are copied now, so later moves of the view do not change them; the
		// view must sit in a CellLayout.
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) cell.getLayoutParams();
		this.cell = cell;
		this.cellX = lp.cellX;
		this.cellY = lp.cellY;
		this.spanX = lp.cellHSpan;
		this.spanY = lp.cellVSpan;
		this.screen = screen;
	}
}
