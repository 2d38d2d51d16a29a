/*
 * Keeps a page's tiles in one ShortcutAndWidgetContainer and answers every occupancy question by
 * scanning their layout params, with no separate cell map. Views in unmarked never occupy cells,
 * and the reserved rectangle always does. While a reorder is shown, a tile occupies its temporary
 * cells instead of its own. Drag code calls createArea to find or make room, which pushes tiles
 * aside; commitTempState or revertTempState then keeps or undoes that. prepareChildForDrag and
 * onDropChild bracket a drag so the dragged tile's cells count as free.
 */
package com.aldador.tile;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * One page: a grid of AppSettings.columnCount by rowCount square cells of cellSize, cellGap apart,
 * inside the grid paddings. Its tiles live in a ShortcutAndWidgetContainer; a cell is occupied
 * while a tile's cells cover it.
 */
public class CellLayout extends ViewGroup {
	/** How far a page tilts, in degrees, at a full overscroll. */
	private static final float OVERSCROLL_ROTATION = 20f;

	private final ShortcutAndWidgetContainer container;
	/**
	 * Read once at construction, so later changes to AppSettings do not resize an existing page.
	 */
	final int countX = AppSettings.columnCount;
	final int countY = AppSettings.rowCount;
	/** Tiles that do not occupy their cells, such as open folders. */
	private final ArrayList<View> unmarked = new ArrayList<View>();
	private final Paint outlinePaint = new Paint();
	private final Paint dropPaint = new Paint();
	private final boolean drawOutline;
	private final Rect rect = new Rect();
	/** Cells kept free while tiles are moved aside. */
	private final Rect reserved = new Rect();
	/**
	 * Pixel area last passed to visualizeDropLocation; empty when nothing is outlined.
	 */
	private final Rect dropOutline = new Rect();
	private boolean dragOverlapping;
	private float backgroundAlpha;
	private float backgroundAlphaMultiplier = 1f;
	private float overScrollAmount;
	private boolean overScrollPastEnd;
	/**
	 * Set on every touch-down by onInterceptTouchEvent.
	 */
	private boolean lastDownOnOccupiedCell;

	public CellLayout(Context context) {
		super(context);
		setPadding(AppSettings.gridPaddingLeft, AppSettings.gridPaddingTop, AppSettings.gridPaddingRight,
				AppSettings.gridPaddingBottom);
		container = new ShortcutAndWidgetContainer(context);
		addView(container);
		SharedPreferences prefs = context.getSharedPreferences(LauncherApplication.getSharedPreferencesName(),
				Context.MODE_PRIVATE);
		drawOutline = prefs.getBoolean("user_grid_outline", true);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setColor(prefs.getInt("user_grid_outline_color", 0xFF666666));
		dropPaint.setStyle(Paint.Style.STROKE);
		dropPaint.setStrokeWidth(3 * AppSettings.density);
		dropPaint.setColor(0xFF33B5E5);
		setWillNotDraw(false);
	}

	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		public int cellX, cellY;
		public int cellHSpan, cellVSpan;
		/** While useTmpCoords is set, a reorder shows the tile at tmpCellX, tmpCellY. */
		public int tmpCellX, tmpCellY;
		public boolean useTmpCoords;
		public boolean isLockedToGrid = true;

		public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
			super(MATCH_PARENT, MATCH_PARENT);
			this.cellX = cellX;
			this.cellY = cellY;
			this.cellHSpan = cellHSpan;
			this.cellVSpan = cellVSpan;
		}
	}

	/**
	 * Sets out to (cell width, cell height, gap x, gap y) of the pages' cells. They are square and
	 * sized by AppSettings, whatever the page size, as the pages scroll along one axis.
	 */
	public static void getMetrics(Rect out, int width, int height, int cellCountX, int cellCountY) {
		out.set(AppSettings.cellSize, AppSettings.cellSize, AppSettings.cellGap, AppSettings.cellGap);
	}

	public ShortcutAndWidgetContainer getShortcutsAndWidgets() {
		return container;
	}

	/** The rect of an area of cells, in this page's coordinates. */
	public void cellToRect(int cellX, int cellY, int spanX, int spanY, Rect out) {
		int step = AppSettings.cellSize + AppSettings.cellGap;
		int left = getPaddingLeft() + cellX * step;
		int top = getPaddingTop() + cellY * step;
		// With padding 12, cellSize 100 and gap 10, cell (1, 0) spanning 2 × 1 gives left 122, top
		// 12, right 122 + 220 - 10 = 332 and bottom 112. The gap after the last cell is left out.
		out.set(left, top, left + spanX * step - AppSettings.cellGap, top + spanY * step - AppSettings.cellGap);
	}

	/**
	 * Adds a tile on the cells its params name. A tile outside the grid is not added.
	 */
	public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams lp, boolean markCells) {
		// Only the grid bounds are checked, not overlap with other tiles.
		if (lp.cellX < 0 || lp.cellY < 0 || lp.cellX + lp.cellHSpan > countX || lp.cellY + lp.cellVSpan > countY) {
			return false;
		}
		child.setId(childId);
		container.addView(child, index, lp);
		if (!markCells) {
			// Such a tile is shown in the container but skipped by every occupancy test until
			// onDropChild or removeView.
			unmarked.add(child);
		}
		return true;
	}

	@Override
	public void removeView(View view) {
		// Tiles live in the container, so removal goes there; the unmarked entry is dropped with
		// it.
		unmarked.remove(view);
		container.removeView(view);
	}

	/** Whether a tile other than ignore covers the cell. */
	private boolean isOccupied(int x, int y, View ignore) {
		// Cells outside the grid match no tile and count as free. Cells in the reserved area count
		// as occupied.
		return getChildAtCell(x, y, ignore) != null;
	}

	/**
	 * The tile other than ignore that covers the cell, at its temporary reorder place when it has
	 * one and placed is false, at its own cell when placed is true.
	 */
	private View getChildAtCell(int x, int y, View ignore, boolean placed) {
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Once a tile has temporary cells it no longer covers its own, so other tiles may be
			// pushed into them.
			int cellX = lp.useTmpCoords && !placed ? lp.tmpCellX : lp.cellX;
			int cellY = lp.useTmpCoords && !placed ? lp.tmpCellY : lp.cellY;
			if (child != ignore && !unmarked.contains(child) && x >= cellX && x < cellX + lp.cellHSpan && y >= cellY
					&& y < cellY + lp.cellVSpan) {
				return child;
			}
		}
		return null;
	}

	private View getChildAtCell(int x, int y, View ignore) {
		// The page itself stands in for the reserved area as a non-null marker, making those cells
		// occupied for every tile being placed.
		return reserved.contains(x, y) ? this : getChildAtCell(x, y, ignore, false);
	}

	public View getChildAtCell(int cellX, int cellY) {
		// This public lookup skips the reserved check but still sees temporary places.
		return getChildAtCell(cellX, cellY, null, false);
	}

	boolean isVacant(int x, int y, int spanX, int spanY, View ignore) {
		for (int i = x; i < x + spanX; i++) {
			for (int j = y; j < y + spanY; j++) {
				if (isOccupied(i, j, ignore)) {
					return false;
				}
			}
		}
		return true;
	}

	/** Distance from a point to the centre of an area of cells. */
	private double distanceToArea(int x, int y, int cellX, int cellY, int spanX, int spanY) {
		cellToRect(cellX, cellY, spanX, spanY, rect);
		// Measured in pixels, from the point to the area's exact centre in page coordinates.
		return Math.hypot(rect.exactCenterX() - x, rect.exactCenterY() - y);
	}

	/**
	 * The top-left cell of the span-sized area, vacant or not, whose centre is nearest to the point;
	 * (-1, -1) when the span does not fit the grid. With vacantOnly, occupied areas are skipped.
	 */
	private int[] findArea(int x, int y, int spanX, int spanY, View ignore, boolean vacantOnly, int[] result) {
		if (result == null) {
			result = new int[2];
		}
		// A caller's array is reused. It is reset to -1 first so a failed search never leaves
		// stale cells.
		result[0] = result[1] = -1;
		double best = Double.MAX_VALUE;
		// Columns form the outer loop, and the strict comparison keeps the first of equally near
		// areas. Ties therefore go to the leftmost column, then the topmost row.
		for (int i = 0; i + spanX <= countX; i++) {
			for (int j = 0; j + spanY <= countY; j++) {
				double distance = distanceToArea(x, y, i, j, spanX, spanY);
				if (distance < best && (!vacantOnly || isVacant(i, j, spanX, spanY, ignore))) {
					best = distance;
					result[0] = i;
					result[1] = j;
				}
			}
		}
		return result;
	}

	public int[] findNearestArea(int x, int y, int spanX, int spanY, int[] result) {
		return findArea(x, y, spanX, spanY, null, false, result);
	}

	/** The vacant cell nearest to the point, or (-1, -1) when the page is full. */
	public void findCellForSpot(int[] out, int x, int y) {
		// The result is seen only through out, so out must be a non-null array of two.
		findArea(x, y, 1, 1, null, true, out);
	}

	/**
	 * Finds the vacant area nearest to the point, trying the full span first and shrinking towards
	 * the minimum span; the dragged view's own cells count as vacant. resultSpan, when given, gets
	 * the span found. A negative cell means there is no room. Mode 3 only tests whether the drop
	 * fits. The other modes first try to move the tiles on the nearest area aside: mode 0, while
	 * hovering, only for show (revertTempState undoes it); modes 1 and 2, on a drop, for good.
	 */
	public int[] createArea(int x, int y, int minSpanX, int minSpanY, int spanX, int spanY, View dragView, int[] result,
			int[] resultSpan, int mode) {
		if (mode != 3) {
			// The tiles on the nearest area move aside when they all find room elsewhere.
			result = findNearestArea(x, y, spanX, spanY, result);
			// This is also true when no tile covers the area, so a free nearest area is returned
			// at full span without the fallback search.
			if (result[0] >= 0 && pushAside(result[0], result[1], spanX, spanY, dragView)) {
				if (resultSpan != null) {
					resultSpan[0] = spanX;
					resultSpan[1] = spanY;
				}
				if (mode != 0) {
					// A drop keeps the temporary places and flags the moved items for saving; a
					// hover leaves them temporary.
					commitTempState();
				}
				return result;
			}
		}
		// This fallback runs when the area cannot be cleared. spanX shrinks in the outer loop, so
		// a 2×2 tile with a 1×1 minimum tries 2×2, 2×1, 1×2 and 1×1, each at its nearest vacant
		// place.
		for (int sx = spanX; sx >= minSpanX; sx--) {
			for (int sy = spanY; sy >= minSpanY; sy--) {
				result = findArea(x, y, sx, sy, dragView, true, result);
				if (result[0] >= 0) {
					if (resultSpan != null) {
						resultSpan[0] = sx;
						resultSpan[1] = sy;
					}
					return result;
				}
			}
		}
		// Every span failed, so result holds (-1, -1) from the last search.
		return result;
	}

	/** Distance from the point to the centre of the cell. */
	public float getDistanceFromCell(float x, float y, int[] cell) {
		// The point is truncated to whole pixels first.
		return (float) distanceToArea((int) x, (int) y, cell[0], cell[1], 1, 1);
	}

	public boolean lastDownOnOccupiedCell() {
		return lastDownOnOccupiedCell;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			int step = AppSettings.cellSize + AppSettings.cellGap;
			// Integer division truncates toward zero, so a touch inside the top or left padding
			// counts as row or column 0.
			int x = ((int) ev.getX() - getPaddingLeft()) / step;
			int y = ((int) ev.getY() - getPaddingTop()) / step;
			lastDownOnOccupiedCell = isOccupied(x, y, null);
		}
		// Never intercepts; it only records whether the touch-down landed on an occupied cell.
		return false;
	}

	/** Sets how far the page is pulled past the end of the scroll, 0..1, and at which end. */
	public void setOverScrollAmount(float amount, boolean pastEnd) {
		overScrollAmount = Math.min(1f, amount);
		overScrollPastEnd = pastEnd;
	}

	/** Tilts the page away from the edge it is pulled past. */
	public void applyOverScroll() {
		// A pull halfway past the end gives 0.5 × 20 = 10 degrees.
		float rotation = (overScrollPastEnd ? 1 : -1) * overScrollAmount * OVERSCROLL_ROTATION;
		// Past the end the pivot is the left or top edge (0); before the start it is the right or
		// bottom edge. The horizontal case negates the angle for rotationY.
		if (FlexibleScrollView.horizontalScrolling) {
			setPivotX(overScrollPastEnd ? 0 : getWidth());
			setRotationY(-rotation);
		} else {
			setPivotY(overScrollPastEnd ? 0 : getHeight());
			setRotationX(rotation);
		}
	}

	public void resetOverScrollTransforms() {
		// Pivots are left as last set, which has no effect while both rotations are 0.
		overScrollAmount = 0;
		setRotationX(0);
		setRotationY(0);
	}

	public float getBackgroundAlpha() {
		return backgroundAlpha;
	}

	public void setBackgroundAlpha(float alpha) {
		backgroundAlpha = alpha;
		invalidate();
	}

	public void setBackgroundAlphaMultiplier(float multiplier) {
		backgroundAlphaMultiplier = multiplier;
		invalidate();
	}

	public void setShortcutAndWidgetAlpha(float alpha) {
		container.setAlpha(alpha);
	}

	public void enableHardwareLayers() {
		container.setLayerType(LAYER_TYPE_HARDWARE, null);
	}

	public void disableHardwareLayers() {
		container.setLayerType(LAYER_TYPE_NONE, null);
	}

	public void buildHardwareLayer() {
		container.buildLayer();
	}

	public void restoreInstanceState(SparseArray<Parcelable> states) {
		dispatchRestoreInstanceState(states);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		container.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		container.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
	}

	/** Draws the drag highlight behind the tiles and, when enabled, the outline of every cell. */
	@Override
	protected void onDraw(Canvas canvas) {
		// The highlight never falls below half strength while a drag overlaps the page.
		float alpha = Math.max(backgroundAlpha * backgroundAlphaMultiplier, dragOverlapping ? 0.5f : 0);
		if (alpha > 0) {
			// Alpha 1 gives 0x40, a quarter-opaque blue, and the drag minimum of 0.5 gives 0x20.
			// This runs before the container's children draw, so tiles cover the highlight and the
			// outlines.
			canvas.drawColor(((int) (alpha * 0x40) << 24) | 0x33B5E5);
		}
		if (!dropOutline.isEmpty()) {
			canvas.drawRect(dropOutline, dropPaint);
		}
		if (drawOutline) {
			for (int i = 0; i < countX; i++) {
				for (int j = 0; j < countY; j++) {
					cellToRect(i, j, 1, 1, rect);
					canvas.drawRect(rect, outlinePaint);
				}
			}
		}
	}

	// Drag and drop: the drop outline, temporary reorder positions and drop bookkeeping.

	/**
	 * Gives each tile covering the area, other than dragView, the nearest vacant place outside it
	 * as a temporary place. Fails, leaving no temporary places, when one finds none.
	 */
	private boolean pushAside(int cellX, int cellY, int spanX, int spanY, View dragView) {
		// Earlier temporary places are cleared first, so each attempt starts from the tiles' own
		// cells.
		revertTempState();
		// Reserving the target area makes every search treat it as full, so no tile is pushed into
		// the space being cleared.
		reserved.set(cellX, cellY, cellX + spanX, cellY + spanY);
		boolean pushed = true;
		// The loop stops at the first tile with no room. Tiles pushed earlier keep their temporary
		// cells, which later tiles avoid because occupancy reads temporary cells.
		for (int i = 0; i < container.getChildCount() && pushed; i++) {
			View child = container.getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (child == dragView || unmarked.contains(child)
					|| !Rect.intersects(reserved, new Rect(lp.cellX, lp.cellY, lp.cellX + lp.cellHSpan, lp.cellY + lp.cellVSpan))) {
				continue;
			}
			cellToRect(lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan, rect);
			// Each tile searches from the centre of its own cells at its own span, ignoring
			// itself. Its current cells count as free unless they are reserved.
			int[] place = findArea(rect.centerX(), rect.centerY(), lp.cellHSpan, lp.cellVSpan, child, true, null);
			pushed = place[0] >= 0;
			lp.tmpCellX = place[0];
			lp.tmpCellY = place[1];
			lp.useTmpCoords = pushed;
		}
		// The reserved area is emptied before returning so it does not block later occupancy
		// tests.
		reserved.setEmpty();
		if (!pushed) {
			revertTempState();
		}
		container.requestLayout();
		return pushed;
	}

	/** Tiles keep their temporary places; their items are marked for saving. */
	private void commitTempState() {
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (lp.useTmpCoords) {
				// Temporary cells become the tile's own and are copied to its item so the new
				// position can be saved.
				lp.useTmpCoords = false;
				lp.cellX = lp.tmpCellX;
				lp.cellY = lp.tmpCellY;
				ItemInfo info = (ItemInfo) child.getTag();
				info.cellX = lp.cellX;
				info.cellY = lp.cellY;
				info.requiresDbUpdate = true;
			}
		}
	}

	public void onDragEnter() {
	}

	/** The drop outline goes with the drag. */
	public void onDragExit() {
		dropOutline.setEmpty();
		invalidate();
	}

	public void setIsDragOverlapping(boolean overlapping) {
		dragOverlapping = overlapping;
		invalidate();
	}

	/** Outlines the cells the dragged item would land on. */
	public void visualizeDropLocation(View child, Bitmap outline, int x, int y, int cellX, int cellY, int spanX,
			int spanY, boolean resize, Point offset, Rect region) {
		// Stored in pixels; onDraw strokes it until onDragExit empties it.
		cellToRect(cellX, cellY, spanX, spanY, dropOutline);
		invalidate();
	}

	/** Whether the nearest area holds a tile at its own cell; result gets that area. */
	public boolean isNearestDropLocationOccupied(int x, int y, int spanX, int spanY, View dragView, int[] result) {
		result = findNearestArea(x, y, spanX, spanY, result);
		for (int i = result[0]; i < result[0] + spanX; i++) {
			for (int j = result[1]; j < result[1] + spanY; j++) {
				// Tiles are checked at their own cells, ignoring temporary places and the reserved
				// area.
				if (getChildAtCell(i, j, dragView, true) != null) {
					return true;
				}
			}
		}
		return false;
	}

	/** Tiles moved aside for show go back to their own cells. */
	public void revertTempState() {
		for (int i = 0; i < container.getChildCount(); i++) {
			((LayoutParams) container.getChildAt(i).getLayoutParams()).useTmpCoords = false;
		}
		container.requestLayout();
	}

	/** The dragged tile's cells count as vacant until it is dropped. */
	public void prepareChildForDrag(View child) {
		// The tile stays unmarked until onDropChild or removeView takes it out.
		unmarked.add(child);
	}

	public void onDropChild(View child) {
		unmarked.remove(child);
		child.requestLayout();
	}

	public static void completeChildDrop(View child) {
		// The container's parent is taken to be the page, since each page adds its container
		// directly.
		if (child.getParent() instanceof ShortcutAndWidgetContainer) {
			((CellLayout) child.getParent().getParent()).onDropChild(child);
		}
	}
}
