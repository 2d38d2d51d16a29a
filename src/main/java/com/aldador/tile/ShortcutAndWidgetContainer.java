/*
 * Sizes every child exactly to the rect its CellLayout gives for its cells and places it at that
 * rect's corner, so the parent must be a CellLayout. Temporary cells are used while useTmpCoords
 * is set, which lets tiles show a move before their real cells change.
 */
package com.aldador.tile;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * The tiles of one page, each placed on the cells its CellLayout.LayoutParams name.
 */
public class ShortcutAndWidgetContainer extends ViewGroup {
	/**
	 * Every childRect call reuses this rect, so a result is good only until the next call.
	 */
	private final Rect rect = new Rect();

	public ShortcutAndWidgetContainer(Context context) {
		super(context);
	}

	private CellLayout page() {
		return (CellLayout) getParent();
	}

	/** Places the child's rect relative to this container, which sits inside the page's padding. */
	private Rect childRect(View child) {
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
		int x = lp.useTmpCoords ? lp.tmpCellX : lp.cellX;
		int y = lp.useTmpCoords ? lp.tmpCellY : lp.cellY;
		page().cellToRect(x, y, lp.cellHSpan, lp.cellVSpan, rect);
		rect.offset(-getLeft(), -getTop());
		return rect;
	}

	public void measureItem(View child) {
		Rect r = childRect(child);
		child.measure(MeasureSpec.makeMeasureSpec(r.width(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(r.height(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			measureItem(getChildAt(i));
		}
		// Takes the full size offered, whatever the mode.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Rect cell = childRect(child);
			// Uses the measured size, which measureItem made equal to the rect.
			child.layout(cell.left, cell.top, cell.left + child.getMeasuredWidth(), cell.top + child.getMeasuredHeight());
		}
	}
}
