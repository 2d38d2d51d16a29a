/*
 * Edits one tile through a frame laid over it in the drag layer. A touch-down picks the mode from
 * where it lands and records the tile's starting cells. Each move then either hands the tile to
 * the workspace drag or resizes it. A release either stores the new span or, for a tap, opens the
 * popup menu. Each resize is measured from the values saved at touch-down, so every move
 * recomputes the size from scratch instead of adding to the last result.
 */
package com.aldador.tile;

import android.appwidget.AppWidgetHostView;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The frame around an edited tile. Dragging it from the middle moves the tile; dragging one of
 * its edges resizes the tile by whole cells, as far as free cells allow, and stores the new size.
 * A tap in the middle opens the tile's options.
 */
public class AppMoveAndResizeFrame extends FrameLayout {
	private static final int MOVE = -1;
	private final Launcher launcher;
	private final View child;
	private final CellLayout layout;
	/**
	 * Width in pixels of each edge band that starts a resize, 16 dp; touchSlop is the move
	 * distance, 8 dp, that turns a touch in the middle into a drag.
	 */
	private final int edgeSize;
	private final int touchSlop;
	private final Rect rect = new Rect();
	/** MOVE, or the edge being dragged: 0 left, 1 top, 2 right, 3 bottom. */
	private int mode;
	private float downX, downY;
	private int startX, startY, startSpanX, startSpanY;
	private boolean moved;

	public AppMoveAndResizeFrame(Launcher launcher, View child, CellLayout layout) {
		super(launcher);
		this.launcher = launcher;
		this.child = child;
		this.layout = layout;
		edgeSize = (int) (16 * AppSettings.density);
		touchSlop = (int) (8 * AppSettings.density);
		setBackgroundResource(R.drawable.resize_frame);
		place();
	}

	/** Lays the frame over the tile. */
	private void place() {
		launcher.getDragLayer().getDescendantRectRelativeToSelf(child, rect);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rect.width(), rect.height());
		lp.leftMargin = rect.left;
		lp.topMargin = rect.top;
		setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
		// Raw screen offsets from the touch-down are used because place() moves the frame while it
		// resizes, which would shift local coordinates.
		float dx = ev.getRawX() - downX, dy = ev.getRawY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getRawX();
			downY = ev.getRawY();
			float x = ev.getX(), y = ev.getY();
			// Edges are tested in the order left, top, right, bottom, so a corner touch takes the
			// earlier edge; a touch at (5, 5) resizes from the left.
			mode = x < edgeSize ? 0 : y < edgeSize ? 1 : x > getWidth() - edgeSize ? 2 : y > getHeight() - edgeSize ? 3 : MOVE;
			startX = lp.cellX;
			startY = lp.cellY;
			startSpanX = lp.cellHSpan;
			startSpanY = lp.cellVSpan;
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MOVE && Math.hypot(dx, dy) > touchSlop) {
				moved = true;
				Workspace workspace = launcher.getWorkspace();
				workspace.startDrag(new DragSource(child, workspace.getCurrentPageIndex()));
			} else if (mode != MOVE) {
				// As far towards the finger as free cells allow.
				int cells = Math.round((mode % 2 == 0 ? dx : dy) / (AppSettings.cellSize + AppSettings.cellGap));
				// If the area is not free, the count steps one cell toward zero. At zero it tries
				// the starting cells and the loop stops there whatever the result.
				while (!resize(lp, cells) && cells != 0) {
					cells -= Integer.signum(cells);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mode == MOVE && !moved) {
				launcher.getWorkspace().showPopupMenu(child);
			}
			// Only a span change is saved, so an edge drag that ends at its starting size writes
			// nothing. Left and top drags move cellX or cellY together with the span, so the
			// position is stored as well.
			if (mode != MOVE && (lp.cellHSpan != startSpanX || lp.cellVSpan != startSpanY)) {
				ItemInfo info = (ItemInfo) child.getTag();
				LauncherModel.modifyItemInDatabase(launcher, info, launcher.getWorkspace().getCurrentPageIndex(), lp.cellX,
						lp.cellY, lp.cellHSpan, lp.cellVSpan);
				if (child instanceof AppWidgetHostView) {
					resizeWidget((AppWidgetHostView) child, launcher, lp.cellHSpan, lp.cellVSpan);
				}
			}
			break;
		}
		return true;
	}

	/** Moves the dragged edge by the given number of cells when the new area is free. */
	private boolean resize(CellLayout.LayoutParams lp, int cells) {
		// Left and top drags move the origin and change the span by the opposite amount, so the
		// far edge stays put: a left edge at cellX 2 with span 2 and cells -1 becomes cellX 1 with
		// span 3.
		int x = startX + (mode == 0 ? cells : 0), y = startY + (mode == 1 ? cells : 0);
		int spanX = startSpanX + (mode == 0 ? -cells : mode == 2 ? cells : 0);
		int spanY = startSpanY + (mode == 1 ? -cells : mode == 3 ? cells : 0);
		if (spanX < 1 || spanY < 1 || x < 0 || y < 0 || x + spanX > layout.countX || y + spanY > layout.countY
				|| !layout.isVacant(x, y, spanX, spanY, child)) {
			return false;
		}
		lp.cellX = x;
		lp.cellY = y;
		lp.cellHSpan = spanX;
		lp.cellVSpan = spanY;
		child.requestLayout();
		// The frame is placed again on a later pass, after the tile has been laid out at its new
		// cells.
		post(new Runnable() {
			@Override
			public void run() {
				place();
			}
		});
		return true;
	}

	/** Tells a widget the size range it has at the given span, in either orientation. */
	public static void resizeWidget(AppWidgetHostView widget, Launcher launcher, int spanX, int spanY) {
		Rect portrait = Workspace.getCachedSizeRect(launcher, 0);
		Rect landscape = Workspace.getCachedSizeRect(launcher, 1);
		float density = launcher.getResources().getDisplayMetrics().density;
		// Each cached Rect is read as cell width, cell height, gap x and gap y, and the pixel size
		// is converted to dp. For example, 2 cells of 100 px with a 10 px gap at density 2 give
		// (200 + 10) / 2 = 105 dp.
		int portraitWidth = (int) ((spanX * portrait.left + (spanX - 1) * portrait.right) / density);
		int portraitHeight = (int) ((spanY * portrait.top + (spanY - 1) * portrait.bottom) / density);
		int landscapeWidth = (int) ((spanX * landscape.left + (spanX - 1) * landscape.right) / density);
		int landscapeHeight = (int) ((spanY * landscape.top + (spanY - 1) * landscape.bottom) / density);
		// The smaller of the two orientations sets the minimum size and the larger sets the
		// maximum.
		widget.updateAppWidgetSize(null, Math.min(portraitWidth, landscapeWidth), Math.min(portraitHeight, landscapeHeight),
				Math.max(portraitWidth, landscapeWidth), Math.max(portraitHeight, landscapeHeight));
	}
}
