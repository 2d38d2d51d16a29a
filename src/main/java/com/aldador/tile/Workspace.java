/*
 * Runs the launcher's home screen: a scroll view whose single GridContainer child holds CellLayout
 * pages of shortcuts, folders and widgets, and which acts as both drag source and drop target for
 * those items. A drag passes through onDragEnter (current page becomes the target), onDragHover
 * (touch point mapped into the page, nearest cell found, reorder hover armed), onDragExit (target
 * page and any armed folder action latched) and onDragOver (item placed, foldered or animated, and
 * its position written through LauncherModel). These callbacks share fields such as dragInfo,
 * targetCell, dragPosition, dragTargetLayout, dropTargetLayout and scrollState, so acceptDrop and
 * onDragOver only find a page after onDragExit has set dropTargetLayout. Separately, computeScroll
 * sets a target wallpaper offset that onDraw eases toward and sends to WallpaperManager.
 * Preferences read in initFromPreferences choose what onSnapScroll and onSnapScrollBack do.
 */
package com.aldador.tile;

import compat.SdkVersionCheck;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.aldador.tile.settings.AppearanceSettings;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class Workspace extends FlexibleScrollView implements DialogInterface.OnDismissListener, View.OnTouchListener, ViewGroup.OnHierarchyChangeListener, DragScroller, LauncherTransitionable, DragListener, DragOrigin, DropTarget, PageCallbacks {
	/**
	 * Static, so shared by every Workspace; getCachedSizeRect fills each one on its first call for
	 * that orientation and returns the same Rect afterwards.
	 */
	private static Rect cachedPortraitRect = null;
	private static Rect cachedLandscapeRect = null;
	/**
	 * SMALL and SPRING_LOADED both count as shrunk (isShrunk); SMALL also stops hover handling,
	 * makes acceptDrop reject drops from other sources and turns the children cache on.
	 */
	private DisplayState displayState = DisplayState.NORMAL;
	private GridContainer pageContainer;
	private boolean paused = false;
	private boolean backdropVisible = true;
	/**
	 * Set after a drop from this workspace; updateChildrenCache treats it as a reason to keep
	 * hardware layers enabled.
	 */
	boolean needsRelayout = false;
	/**
	 * Last state applied by updateChildrenCache, which only touches page layers when the newly
	 * computed state differs from this.
	 */
	private boolean childrenCacheEnabled = true;
	/**
	 * Set by navigateKey; while true, onDragHover does nothing, onDragExit latches
	 * highlightedLayout instead of dragTargetLayout, and handleDropCancel re-targets the current
	 * page.
	 */
	private boolean keyboardNavigating = false;
	private final OutlineDrawer outlineDrawer = new OutlineDrawer();
	/**
	 * Image of the dragged item drawn by visualizeDropLocation during hover; set by
	 * captureDragBitmap or setWidgetPreview and cleared in onDropCompleted.
	 */
	Bitmap dragBitmap = null;
	/**
	 * Computed in initFromPreferences from the display's long and short sides.
	 */
	int wallpaperWidth;
	int wallpaperHeight;
	/**
	 * Animated through the "childrenOutlineAlpha" property name, so the getter and setter below
	 * must keep that name for the fade animators to reach it.
	 */
	private float childrenOutlineAlpha = 0.0F;
	/**
	 * Opacity of the backdrop drawable in onDraw; at 0 the backdrop is not drawn at all.
	 */
	private float backgroundAlpha = 0.0F;
	private ObjectAnimator outlineFadeInAnimator;
	private ObjectAnimator outlineFadeOutAnimator;
	private IBinder windowToken;
	Launcher launcher;
	DragController dragController;
	private int defaultPage;
	/**
	 * Index into pageContainer; setCurrentPage clamps it to at most pageCount - 1.
	 */
	private int currentPage;
	private final int[] childLocation;
	/**
	 * Two-slot scratch [start, end] reused by updateChildrenCache to hold the page range that may
	 * keep hardware layers.
	 */
	private int[] lastPageRange;
	private float overScrollAmount;
	private Point screenSize;
	/**
	 * Both DragObject fields are used here only as alarms: cancel, schedule, setListener and
	 * isPending.
	 */
	private final DragObject pageTurnTimer;
	private final DragObject hoverTimer;
	/**
	 * Last nearest cell as [x, y]; a negative entry means no cell was found. Hover, acceptDrop and
	 * onDragOver overwrite it, and animateItemToLayout reads it as the destination.
	 */
	int[] targetCell = new int[2];
	/**
	 * -1 means no target yet; setLastTarget compares against these to detect a change of cell.
	 */
	private int lastTargetX = -1;
	private int lastTargetY = -1;
	/**
	 * Armed in onDragExit from scrollState 1 or 2 and consumed by tryCreateFolder or
	 * tryAddToFolder, so each can fire at most once per drag.
	 */
	private boolean folderCreatePending;
	private boolean folderAddPending;
	/**
	 * Hover state with values 0 to 3: 1 arms folder creation and 2 arms adding to a folder (see
	 * onDragExit); 0 and 3 allow reorder hovers; setScrollState applies the timer and hover side
	 * effects of each change.
	 */
	private int scrollState;
	/**
	 * dragTargetLayout is the page under the drag while hovering, highlightedLayout the page drawn
	 * as overlapped, and dropTargetLayout the page latched at onDragExit for acceptDrop and
	 * onDragOver.
	 */
	CellLayout dragTargetLayout = null;
	private CellLayout highlightedLayout = null;
	private CellLayout dropTargetLayout = null;
	private int[] screenLocation = new int[2];
	/**
	 * Drag point in workspace coordinates from computeDragOffset, rewritten in place to page-local
	 * coordinates by mapToPage.
	 */
	float[] dragPosition = new float[2];
	private Matrix inverseMatrix = new Matrix();
	private IconCacheHolder iconCache;
	private BitmapLoader thumbnailCache;
	/**
	 * Set only by startDragging, so it is non-null only for drags that began on this workspace;
	 * onDropCompleted clears it.
	 */
	private DragSource dragInfo;
	private View.OnLongClickListener longClickListener;
	int lastHoverX;
	int lastHoverY;
	/**
	 * Page indices, stored as Integer, already restored by loadPage; loadPendingPages skips these
	 * and then empties the list.
	 */
	private final ArrayList loadedPages;
	final WallpaperManager wallpaperManager;
	/**
	 * Posted at the end of every onDraw.
	 */
	private final Runnable wallpaperOffsetUpdater;
	private Drawable wallpaperDrawable;
	/**
	 * Holds the current and target wallpaper offsets plus the timing state that onDraw uses to
	 * ease between them.
	 */
	private IconDrawable wallpaperOffset;
	private LaunchBar launchBar;
	/**
	 * workspace_scale_percent divided by 100, e.g. 80 gives 0.8; only getItemSize with scaled=true
	 * uses it.
	 */
	private float scaleFactor;
	private DragEnforcer dragEnforcer;
	private int wallpaperDirection;
	/**
	 * Passed to flingX or flingY in snap mode 1, negated when the reset flag is set.
	 */
	private int snapScrollDuration;
	private boolean infiniteScrollEnabled;
	private boolean hapticSnapEnabled;
	/**
	 * 0 disables snapping, 1 flings, 2 steps one page, 3 opens all apps; see onSnapScroll.
	 */
	private int snapMode;
	/**
	 * Captured by dispatchRestoreInstanceState and applied page by page by loadPage rather than
	 * all at once.
	 */
	private SparseArray savedChildState;
	ItemController itemController;
	private ItemOptionsDialog popupMenu;
	private SpringLoadedTimer springLoadedTimer;
	/**
	 * Paused drags are only treated as valid once this exceeds 0.5 (allowsDragTarget, acceptDrop).
	 */
	private float scrollProgress;
	/**
	 * Allocated on the first state change in applyDisplayState, sized to the page count at that
	 * moment.
	 */
	private float[] pageAlphas;
	/**
	 * Maximum distance from a cell, in pixels, at which folder creation or adding still applies;
	 * 0.55 of folder_drop_distance, e.g. 100 px gives 55.
	 */
	private float edgeThreshold;

	static boolean isCompactDisplay() {
		return false;
	}

	public static void noOp() {
	}

	/**
	 * Clears the current page's over-scroll transforms and the stored amount together so
	 * onOverScrolled starts from zero next time.
	 */
	private void resetOverScroll() {
		getPageAt(currentPage).resetOverScrollTransforms();
		if (overScrollAmount != 0.0F) {
			overScrollAmount = 0.0F;
		}
	}

	private boolean isShrunk() {
		return displayState == DisplayState.SMALL || displayState == DisplayState.SPRING_LOADED;
	}

	private void onAllAppsClicked() {
		launcher.onClickAllAppsButton(this);
	}

	static void noOpStatic() {
	}

	/**
	 * Passes false so the cache state follows only displayState, paused and needsRelayout.
	 */
	static void refreshChildrenCache(Workspace workspace) {
		workspace.updateChildrenCache(false);
	}

	/**
	 * Builds a fresh list of pages in page-index order on each call, so callers may iterate it
	 * while pages change.
	 */
	private ArrayList getAllPages() {
		ArrayList allPages = new ArrayList();
		int pageCount = pageContainer.getPageCount();
		for (int i = 0; i < pageCount; i++) {
			allPages.add(getPageAt(i));
		}
		return allPages;
	}

	private ArrayList getAllContainers() {
		ArrayList allContainers = new ArrayList();
		int pageCount = pageContainer.getPageCount();
		for (int i = 0; i < pageCount; i++) {
			allContainers.add(getPageAt(i).getShortcutsAndWidgets());
		}
		return allContainers;
	}

	/**
	 * Always appends; use addItemWithCheck with insert=true to place the view at index 0.
	 */
	final void addItem(View view, long container, int screen, int cellX, int cellY, int spanX, int spanY) {
		addItemWithCheck(view, container, screen, cellX, cellY, spanX, spanY, false);
	}

	/**
	 * For the desktop container the screen must be within 0..pageCount-1, or the item is skipped. insert
	 * places the view at child index 0; otherwise it is appended.
	 */
	final void addItemWithCheck(View view, long container, int screen, int cellX, int cellY, int spanX, final int spanY, boolean insert) {
		if (container == ItemInfo.CONTAINER_DESKTOP && (screen < 0 || screen >= pageContainer.getPageCount())) {
			Log.e("Launcher.Workspace", "The screen must be >= 0 and < " + pageContainer.getPageCount() + " (was " + screen + "); skipping child");
			return;
		}
		// Folder icons added to a page always show their label.
		if (view instanceof FolderIcon) {
			((FolderIcon) view).setTextVisible(true);
		}
		// For containers other than the desktop the range check above is skipped, so this null
		// check is the only guard on screen.
		CellLayout layoutParent = getPageAt(screen);
		if (layoutParent == null) {
			Log.e("Launcher.Workspace", "Non-existant screen, not adding");
			return;
		}
		// Every added view gets its own ItemKeyListener.
		view.setOnKeyListener(new ItemKeyListener());
		ViewGroup.LayoutParams genericLp = view.getLayoutParams();
		CellLayout.LayoutParams lp;
		// Reusing existing CellLayout.LayoutParams keeps their other fields; only position and
		// span are overwritten. instanceof already rejects null.
		if (genericLp != null && (genericLp instanceof CellLayout.LayoutParams)) {
			lp = (CellLayout.LayoutParams) genericLp;
			lp.cellX = cellX;
			lp.cellY = cellY;
			lp.cellHSpan = spanX;
			lp.cellVSpan = spanY;
		} else {
			lp = new CellLayout.LayoutParams(cellX, cellY, spanX, spanY);
		}
		// Only when both spans are negative (e.g. -1, -1) is the item freed from the grid.
		if (spanX < 0 && spanY < 0) {
			lp.isLockedToGrid = false;
		}
		// Folder views neither mark cells as occupied nor receive the item long-click listener.
		boolean markCells = !(view instanceof Folder);
		// The child id is derived from container, screen and cell; a failed add is only logged,
		// and the listeners and drop-target registration below still run.
		if (!layoutParent.addViewToCellLayout(view, insert ? 0 : -1, LauncherModel.getCellLayoutChildId(container, screen, cellX, cellY), lp, markCells)) {
			Log.w("Launcher.Workspace", "Failed to add to item at (" + lp.cellX + "," + lp.cellY + ") to CellLayout");
		}
		if (!(view instanceof Folder)) {
			view.setHapticFeedbackEnabled(false);
			view.setOnLongClickListener(longClickListener);
		}
		// Registered drop targets are removed again by unbindCellWidgets or onDropCompleted.
		if (view instanceof DropTarget) {
			itemController.addDropTarget((DropTarget) view);
		}
	}

	/**
	 * The bitmap is the view size, except that a view narrower than the cell size becomes a
	 * cellSize square, plus a 1 px border on each side: a 40x60 view with cellSize 80 gives an
	 * 82x82 bitmap. The content is a rectangle filled with a fixed colour, drawn after translating
	 * by the 1 px border and the view's scroll. A folder icon's label is hidden for the drawing
	 * and restored afterwards, and the canvas is detached before returning.
	 */
	private static Bitmap createViewBitmap(View view, Canvas canvas) {
		boolean textWasVisible = false;
		int measuredWidth = view.getWidth();
		int measuredHeight = view.getHeight();
		if (measuredWidth < AppSettings.cellSize) {
			measuredWidth = AppSettings.cellSize;
			measuredHeight = AppSettings.cellSize;
		}
		Bitmap bitmap = Bitmap.createBitmap(measuredWidth + 2, measuredHeight + 2, Bitmap.Config.ARGB_8888);
		canvas.setBitmap(bitmap);
		Rect dstRect = new Rect(0, 0, measuredWidth, measuredHeight);
		canvas.save();
		if (view instanceof FolderIcon) {
			FolderIcon folderIcon = (FolderIcon) view;
			if (folderIcon.getTextVisible()) {
				textWasVisible = true;
				folderIcon.setTextVisible(false);
			}
		}
		canvas.translate(-view.getScrollX() + 1, -view.getScrollY() + 1);
		canvas.clipRect(dstRect, Region.Op.REPLACE);
		Paint extraPaint = new Paint();
		extraPaint.setColor(Color.rgb(63, 155, 191));
		extraPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0.0F, 0.0F, measuredWidth, measuredHeight, extraPaint);
		if (textWasVisible) {
			((FolderIcon) view).setTextVisible(true);
		}
		canvas.restore();
		canvas.setBitmap(null);
		return bitmap;
	}

	/**
	 * Only unregisters drop targets from itemController; the views themselves stay on their pages.
	 */
	final void unbindCellWidgets() {
		ArrayList containers = getAllContainers();
		for (int i = 0; i < containers.size(); i++) {
			ShortcutAndWidgetContainer container = (ShortcutAndWidgetContainer) containers.get(i);
			int childCount = container.getChildCount();
			for (int j = 0; j < childCount; j++) {
				View view = container.getChildAt(j);
				if (view instanceof DropTarget) {
					itemController.removeDropTarget((DropTarget) view);
				}
			}
		}
	}

	public final int getCurrentPageIndex() {
		return currentPage;
	}

	final Animator setDisplayState(DisplayState state, boolean animated) {
		return applyDisplayState(state, animated);
	}

	/**
	 * Searches page item containers only, comparing the tag by identity, and matches a folder only
	 * while its info is marked opened; getOpenFolder searches the drag layer instead.
	 */
	public final Folder getFolderForTag(Object tag) {
		for (ShortcutAndWidgetContainer container : (ArrayList<ShortcutAndWidgetContainer>) getAllContainers()) {
			int childCount = container.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = container.getChildAt(i);
				if (child instanceof Folder) {
					Folder folder = (Folder) child;
					if (folder.getInfo() == tag && folder.getInfo().opened) {
						return folder;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Identity comparison on the tag; returns the first match in page order, or null.
	 */
	public final View getViewForTag(Object tag) {
		for (ShortcutAndWidgetContainer container : (ArrayList<ShortcutAndWidgetContainer>) getAllContainers()) {
			int childCount = container.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = container.getChildAt(i);
				if (child.getTag() == tag) {
					return child;
				}
			}
		}
		return null;
	}

	private static Rect getCellRect(CellLayout layout, int x, int y, int spanX, int spanY) {
		Rect rect = new Rect();
		layout.cellToRect(x, y, spanX, spanY, rect);
		return rect;
	}

	/**
	 * Orientation 0 takes the largest width and the smallest height minus the status bar;
	 * orientation 1 takes the smallest width and the largest height minus it; any other value
	 * returns null. With a size range of min (720, 672) and max (1280, 1232) and a 50 px status
	 * bar, orientation 0 measures 1280 x 622. The result is cached on first use, so later changes
	 * to the status bar height or grid size are not reflected.
	 */
	static Rect getCachedSizeRect(Launcher launcher, int orientation) {
		Display display = launcher.getWindowManager().getDefaultDisplay();
		Point mini = new Point();
		Point maxi = new Point();
		display.getCurrentSizeRange(mini, maxi);
		if (orientation == 0) {
			if (cachedPortraitRect == null) {
				int statusBarHeight = AppSettings.statusBarHeight;
				int width = maxi.x;
				int height = mini.y - statusBarHeight;
				Rect rect = new Rect();
				cachedPortraitRect = rect;
				CellLayout.getMetrics(rect, width, height, LauncherModel.getCellCountX(), LauncherModel.getCellCountY());
			}
			return cachedPortraitRect;
		}
		if (orientation == 1) {
			if (cachedLandscapeRect == null) {
				int statusBarHeight = AppSettings.statusBarHeight;
				int width = mini.x;
				int height = maxi.y - statusBarHeight;
				Rect rect = new Rect();
				cachedLandscapeRect = rect;
				CellLayout.getMetrics(rect, width, height, LauncherModel.getCellCountX(), LauncherModel.getCellCountY());
			}
			return cachedLandscapeRect;
		}
		return null;
	}

	/**
	 * Centres the drag bitmap over the view at the view's on-screen scale: with x = 100, bitmap
	 * width 120, view width 100 and scale 1, left = 100 - (120 - 100) / 2 = 90. The top offset
	 * uses the bitmap's own height and shifts up one more pixel. The bitmap is recycled as soon as
	 * startDrag returns, so it cannot be used again here.
	 */
	public final void animateBitmapToView(View view, DragOrigin listener) {
		Bitmap bitmap = ItemController.createDragBitmap(view);
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		childLocation[0] = childLocation[1] = 0;
		final float alpha = launcher.getDragLayer().getDescendantCoordRelativeToSelf(view, childLocation);
		int left = Math.round(childLocation[0] - (bw - view.getWidth() * alpha) / 2.0F);
		int top = Math.round(childLocation[1] - (bh - bh * alpha) / 2.0F - 1.0F);
		if (view instanceof BubbleTextView) {
			((BubbleTextView) view).clearPressedBackground();
		}
		itemController.startDrag(bitmap, left, top, listener, view.getTag(), alpha);
		bitmap.recycle();
	}

	@Override
	public final void getLocationInDragLayer(int[] loc) {
		launcher.getDragLayer().getDescendantCoordRelativeToSelf(this, loc);
	}

	/**
	 * Copies the names into a set, then posts one PackageRemovalTask per page and a final
	 * PackageCleanupTask; View.post runs them later on the UI thread in the order posted.
	 */
	final void updateShortcuts(ArrayList packageNames) {
		HashSet updatedPackages = new HashSet();
		updatedPackages.addAll(packageNames);
		ArrayList pages = getAllPages();
		for (int pageIndex = 0; pageIndex < pages.size(); pageIndex++) {
			CellLayout layout = (CellLayout) pages.get(pageIndex);
			ShortcutAndWidgetContainer container = layout.getShortcutsAndWidgets();
			post(new PackageRemovalTask(this, container, updatedPackages, layout));
		}
		Context context = getContext();
		post(new PackageCleanupTask(context, updatedPackages));
	}

	/**
	 * Re-applies the current page so the new bar shows it, without scrolling.
	 */
	final void setLaunchBar(LaunchBar bar) {
		launchBar = bar;
		setCurrentPage(currentPage, false, true);
	}

	/**
	 * springLoadedTimer and itemController are assigned here, and onDragHover, onDragExit and
	 * onAttachedToWindow use them, so this must run before drags start and before the view is
	 * attached. Width is always the long display side and height the short one.
	 */
	final void initFromPreferences(ItemController controller, SharedPreferences prefs) {
		springLoadedTimer = new SpringLoadedTimer();
		itemController = controller;
		updateChildrenCache(false);
		int width;
		int height;
		// API 17 and up report real metrics; older versions call getRawWidth and getRawHeight by
		// reflection, and if that throws, fall back to the current size range (largest side of the
		// larger size, smallest side of the smaller).
		if (SdkVersionCheck.isAtLeast(17)) {
			DisplayMetrics metrics = new DisplayMetrics();
			launcher.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
			width = Math.max(metrics.heightPixels, metrics.widthPixels);
			height = Math.min(metrics.heightPixels, metrics.widthPixels);
		} else {
			Display display = launcher.getWindowManager().getDefaultDisplay();
			try {
				Method getRawHeight = Display.class.getMethod("getRawHeight");
				int rawWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
				int rawHeight = (Integer) getRawHeight.invoke(display);
				width = Math.max(rawWidth, rawHeight);
				height = Math.min(rawWidth, rawHeight);
			} catch (Exception e) {
				Point size = new Point();
				Point largestSize = new Point();
				display.getCurrentSizeRange(size, largestSize);
				width = Math.max(largestSize.x, largestSize.y);
				height = Math.min(size.x, size.y);
			}
		}
		if (LauncherApplication.isLargeScreen()) {
			// Widens the wallpaper with the aspect ratio: for 1280 x 800 the factor is 1.6 x
			// 0.3077 + 1.0077 ≈ 1.5, so about 1920 wide (truncated by the int cast) and 1280 high.
			this.wallpaperWidth = (int) (((float) width / height * 0.30769226F + 1.0076923F) * width);
			this.wallpaperHeight = width;
		} else {
			// width is already the larger side, so this gives a square of the long side, e.g. 1920
			// x 1920.
			this.wallpaperWidth = Math.max(height, width);
			this.wallpaperHeight = width;
		}
		new WallpaperDimensionThread(this, "setWallpaperDimension").start();
		// A static field of FlexibleScrollView, so it affects every instance; 0 selects horizontal
		// scrolling and the default 1 vertical.
		horizontalScrolling = prefs.getInt("user_scroll_direction", 1) == 0;
		hapticSnapEnabled = prefs.getBoolean("user_snap_haptic", true);
		snapMode = prefs.getInt("user_snap", 1);
		// Each mode reads only its own extra setting; in other modes snapScrollDuration and
		// infiniteScrollEnabled keep their previous values (0 and false on a fresh instance).
		if (snapMode == 1) {
			snapScrollDuration = prefs.getInt("user_snap_scroll", 16000);
		} else if (snapMode == 2) {
			infiniteScrollEnabled = prefs.getBoolean("user_snap_infinite_scroll", false);
		}
		snapEnabled = snapMode > 0;
	}

	/**
	 * The old page reverts its temporary reorder state before it is told the drag left. Resetting
	 * the last target to (-1, -1) drops scrollState to 0 only if a target had been set.
	 */
	private void setDragTargetLayout(CellLayout newLayout) {
		if (dragTargetLayout != null) {
			dragTargetLayout.revertTempState();
			dragTargetLayout.onDragExit();
		}
		dragTargetLayout = newLayout;
		if (dragTargetLayout != null) {
			dragTargetLayout.onDragEnter();
		}
		clearHoverState(true);
		pageTurnTimer.cancel();
		setLastTarget(-1, -1);
	}

	/**
	 * Delegates to the layout; the returned array may be cell itself or a new one, so callers keep
	 * the return value.
	 */
	static int[] computeNearestCell(int x, int y, int spanX, int spanY, CellLayout layout, int[] cell) {
		return layout.findNearestArea(x, y, spanX, spanY, cell);
	}

	/**
	 * A new cell resets scrollState to 0, which clears hover coordinates and the page-turn timer
	 * but leaves a pending hover alarm running.
	 */
	private void setLastTarget(int x, int y) {
		if (x != lastTargetX || y != lastTargetY) {
			lastTargetX = x;
			lastTargetY = y;
			setScrollState(0);
		}
	}

	private void setHighlightedLayout(CellLayout newLayout) {
		if (highlightedLayout != null) {
			highlightedLayout.setIsDragOverlapping(false);
		}
		highlightedLayout = newLayout;
		if (highlightedLayout != null) {
			highlightedLayout.setIsDragOverlapping(true);
		}
		invalidate();
	}

	/**
	 * Assumes child is a CellLayout; a page counts as visible if either its items or its
	 * background have non-zero alpha.
	 */
	private static boolean hasVisibleContent(View child) {
		CellLayout layout = (CellLayout) child;
		return layout.getShortcutsAndWidgets().getAlpha() > 0.0F || layout.getBackgroundAlpha() > 0.0F;
	}

	/**
	 * Matches only direct children of a page's item container; returns null when the view is on no
	 * page.
	 */
	private CellLayout findPageContaining(View child) {
		Iterator iterator = getAllPages().iterator();
		while (iterator.hasNext()) {
			CellLayout layout = (CellLayout) iterator.next();
			if (layout.getShortcutsAndWidgets().indexOfChild(child) >= 0) {
				return layout;
			}
		}
		return null;
	}

	/**
	 * Layers are enabled when forced, when the state is SMALL, when paused, or after a relayout,
	 * and nothing happens unless that result differs from childrenCacheEnabled. When enabling, the
	 * range is the current page plus its next neighbour, or the previous one on the last page: 5
	 * pages with current 4 gives 3..4, current 1 gives 1..2, and a single page gives 0..0. Pages
	 * outside the range or with nothing visible lose their layers first, then visible pages in the
	 * range gain them.
	 */
	private void updateChildrenCache(boolean forceEnable) {
		boolean small = displayState == DisplayState.SMALL || paused;
		boolean enable = forceEnable || small || needsRelayout;
		int i;
		CellLayout cell;
		if (enable != childrenCacheEnabled) {
			childrenCacheEnabled = enable;
			if (!childrenCacheEnabled) {
				for (i = 0; i < pageContainer.getPageCount(); i++) {
					cell = getPageAt(i);
					cell.disableHardwareLayers();
				}
				return;
			}
			int childCount = pageContainer.getPageCount();
			int[] fillRange = lastPageRange;
			// With no pages the range becomes -1..-1, so both loops below find nothing to enable.
			if (pageContainer.getPageCount() > 0) {
				fillRange[0] = currentPage;
				fillRange[1] = currentPage;
			} else {
				fillRange[0] = -1;
				fillRange[1] = -1;
			}
			int start = lastPageRange[0];
			int end = lastPageRange[1];
			if (start == end) {
				if (end < childCount - 1) {
					end++;
				} else if (start > 0) {
					start--;
				}
			}
			for (i = 0; i < childCount; i++) {
				cell = getPageAt(i);
				if (start <= i && i <= end && hasVisibleContent(cell)) {
					continue;
				}
				cell.disableHardwareLayers();
			}
			for (i = 0; i < childCount; i++) {
				cell = getPageAt(i);
				if (start <= i && i <= end && hasVisibleContent(cell)) {
					cell.enableHardwareLayers();
				}
			}
		}
	}

	private void clearHoverState(boolean clearHoverTimer) {
		if (clearHoverTimer) {
			hoverTimer.cancel();
		}
		lastHoverX = -1;
		lastHoverY = -1;
	}

	/**
	 * Adds the scroll offset and removes the page's and container's offsets, then applies the
	 * inverse of the page's transform matrix to undo any scale or rotation. Example: x = 50 with
	 * scrollX 300, page left 0 and container left 20 becomes 330 before the matrix step.
	 */
	private void mapToPage(View page, float[] xy) {
		page.getMatrix().invert(inverseMatrix);
		Matrix matrix = inverseMatrix;
		xy[0] = getScrollX() + xy[0] - page.getLeft() - pageContainer.getLeft();
		xy[1] = xy[1] + getScrollY() - page.getTop() - pageContainer.getTop();
		matrix.mapPoints(xy);
	}

	/**
	 * At the last page going right, or the first page going left, nothing moves unless infinite
	 * scrolling wraps to the other end. Example: 3 pages, current 2, right, infinite on gives page
	 * 0. A forward step jumps to the new page's start and a backward step to its end, so the
	 * motion appears continuous. Returns false when no page change happened.
	 */
	private boolean scrollToAdjacentPage(boolean right) {
		boolean scrolled = false;
		boolean nextValid = currentPage >= pageContainer.getPageCount() - 1 && right;
		boolean prevValid = currentPage == 0 && !right;
		boolean snapsDisabled = nextValid || prevValid;
		if (!snapsDisabled || infiniteScrollEnabled) {
			int nextPage = snapsDisabled ?
				right ? 0 : pageContainer.getPageCount() - 1
				: right ? currentPage + 1 : currentPage - 1;
			setCurrentPage(nextPage, false, true);

			if (!right) {
				if (FlexibleScrollView.horizontalScrolling) {
					scrollTo(getMaxScrollX(), 0);
				} else {
					scrollTo(0, getMaxScrollY());
				}
			} else {
				scrollTo(0, 0);
			}
			scrolled = true;
		}

		return scrolled;
	}

	/**
	 * contains autoboxes i to Integer, matching the Integer values loadPage stores. The list is
	 * cleared afterwards, so a later call restores every page again if savedChildState is still
	 * set.
	 */
	public final void loadPendingPages() {
		for (int pageCount = pageContainer.getPageCount(), i = 0; i < pageCount; i++) {
			if (loadedPages.contains(i)) {
				continue;
			}
			loadPage(i);
		}
		loadedPages.clear();
	}

	/**
	 * Does nothing until dispatchRestoreInstanceState has supplied a state container.
	 */
	public final void loadPage(int pageNumber) {
		if (savedChildState != null) {
			loadedPages.add(Integer.valueOf(pageNumber));
			CellLayout page = getPageAt(pageNumber);
			page.restoreInstanceState(savedChildState);
			page.restoreInstanceState(savedChildState);
		}
	}

	/**
	 * Searches the drag layer's direct children and returns the first Folder whose info is marked
	 * opened.
	 */
	final Folder getOpenFolder() {
		DragLayer layout = launcher.getDragLayer();
		int childCount = layout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = layout.getChildAt(i);
			if (child instanceof Folder) {
				Folder folder = (Folder) child;
				if (folder.getInfo().opened) {
					return folder;
				}
			}
		}
		return null;
	}

	/**
	 * Past the distance check the armed flag is consumed even when the cell holds no folder or the
	 * folder refuses the item, so only one attempt happens per arming. Returns true only after the
	 * folder has taken the drop.
	 */
	final boolean tryAddToFolder(CellLayout layout, int targetCell[], float distance, SdkVersionCheck dragObject) {
		if (distance > edgeThreshold) {
			return false;
		}
		View view = layout.getChildAtCell(targetCell[0], targetCell[1]);
		if (!folderAddPending) {
			return false;
		}
		folderAddPending = false;
		if (view instanceof FolderIcon) {
			FolderIcon fi = (FolderIcon) view;
			if (fi.acceptDrop(dragObject.dragInfo)) {
				fi.onDrop(dragObject);
				return true;
			}
		}
		return false;
	}

	/**
	 * Needs the drop within edgeThreshold, an occupied target cell, a dragged item not landing on
	 * its own cell, and an armed folderCreatePending; the flag is consumed once these hold, even
	 * if the two items are not both shortcuts. The occupant is removed and replaced by a new
	 * folder at the same cell. The screen argument, which callers here fill with
	 * CONTAINER_DESKTOP, is passed to addFolder before the page index.
	 */
	final boolean tryCreateFolder(View item, long screen, CellLayout layout, int targetCell[], float distance, DragView dragView, Runnable finishAnimationRunnable) {
		if (distance > edgeThreshold) {
			return false;
		}
		View view = layout.getChildAtCell(targetCell[0], targetCell[1]);
		boolean hasntMoved = false;
		if (dragInfo != null) {
			CellLayout parentLayout = findPageContaining(dragInfo.cell);
			if (dragInfo.cellX == targetCell[0] && dragInfo.cellY == targetCell[1] && parentLayout == layout) {
				hasntMoved = true;
			}
		}
		boolean handled = false;
		if (view != null && !hasntMoved && folderCreatePending) {
			folderCreatePending = false;
			int pageIndex = targetCell == null ? dragInfo.screen : pageContainer.indexOfPage(layout);
			boolean aboveShortcut = (view.getTag() instanceof ShortcutInfo);
			boolean willBecomeShortcut = (item.getTag() instanceof ShortcutInfo);
			if (aboveShortcut && willBecomeShortcut) {
				ShortcutInfo droppedInfo = (ShortcutInfo) (item.getTag());
				ShortcutInfo topInfo = (ShortcutInfo) (view.getTag());
				Rect rect = new Rect();
				float scale = launcher.getDragLayer().getDescendantRectRelativeToSelf(view, rect);
				layout.removeView(view);
				FolderIcon fi = launcher.addFolder(layout, screen, pageIndex, targetCell[0], targetCell[1]);
				// Both items lose their grid position before joining the folder.
				topInfo.cellX = -1;
				topInfo.cellY = -1;
				droppedInfo.cellX = -1;
				droppedInfo.cellY = -1;
				// With a drag view the folder animates both items in; without one they are added
				// immediately.
				if (dragView != null) {
					fi.performCreateAnimation(topInfo, view, droppedInfo, dragView, rect, scale, finishAnimationRunnable);
				} else {
					fi.addItem(topInfo);
					fi.addItem(droppedInfo);
				}
				handled = true;
			}
		}
		return handled;
	}

	/**
	 * Converts a pixel spot to a cell, adds a 1x1 shortcut there and records that cell in the
	 * database.
	 */
	final void addAppShortcut(ShortcutInfo info, CellLayout layout, long container, int screen, boolean insert, int x, int y) {
		View shortcut = launcher.createShortcut(layout, info);
		int[] cell = new int[2];
		layout.findCellForSpot(cell, x, y);
		addItemWithCheck(shortcut, container, screen, cell[0], cell[1], 1, 1, insert);
		LauncherModel.addOrMoveItemInDatabase(launcher, info, container, screen, cell[0], cell[1]);
	}

	/**
	 * Reads the destination from the targetCell field, so that must be computed first. The target
	 * is centred over the cell at the cell-to-page scale: drag view 120 wide, cell 100, scale 1
	 * moves the x target left by 10. Previews are scaled to the cell size except
	 * PendingShortcutInfo, which keeps scale 1. The duration is drop_animation_duration minus 200
	 * ms.
	 */
	public final void animateItemToLayout(ItemInfo item, CellLayout targetLayout, DragView dragView, Runnable finishAnimationRunnable, int animationType, View destChild, boolean handleTouchFeedback) {
		Rect r = new Rect();
		launcher.getDragLayer().getViewRectRelativeToSelf(dragView, r);
		int to[] = new int[2];
		float scale[] = new float[2];
		boolean scalePreview = !(item instanceof PendingShortcutInfo);
		int[] touchPos = targetCell;
		Rect to_r = getCellRect(targetLayout, touchPos[0], touchPos[1], item.spanX, item.spanY);
		to[0] = to_r.left;
		to[1] = to_r.top;
		setFinalTransitionTransform(targetLayout);
		float cellToPageScale = launcher.getDragLayer().mapCoordToDescendant(targetLayout, to);
		float scaleX;
		float scaleY;
		if (scalePreview) {
			scaleX = 1f * to_r.width() / dragView.getMeasuredWidth();
			scaleY = 1f * to_r.height() / dragView.getMeasuredHeight();
		} else {
			scaleX = 1f;
			scaleY = 1f;
		}
		to[0] -= (dragView.getMeasuredWidth() - to_r.width() * cellToPageScale) / 2;
		to[1] -= (dragView.getMeasuredHeight() - to_r.height() * cellToPageScale) / 2;
		scale[0] = scaleX * cellToPageScale;
		scale[1] = scaleY * cellToPageScale;
		int duration = this.launcher.getResources().getInteger(R.integer.drop_animation_duration) - 200;
		if (destChild instanceof AppWidgetHostView && handleTouchFeedback) {
			this.launcher.getDragLayer().removeView(destChild);
		}
		// && binds tighter than ||: the plain path runs when destChild is null, or when neither a
		// resize (type 2) nor touch feedback is involved; otherwise the widget is rendered and
		// cross-faded.
		if (animationType != 2 && !handleTouchFeedback || destChild == null) {
			if (item.itemType == ItemInfo.ITEM_TYPE_APPWIDGET && handleTouchFeedback) {
				// Widgets with touch feedback keep their aspect ratio by using the smaller of
				// the two scales.
				scale[0] = Math.min(scale[0], scale[1]);
				scale[1] = scale[0];
			}
		} else {
			// Renders destChild at its full cell size into a bitmap, forcing it visible while
			// drawing and restoring its visibility after, and cross-fades the drag view to it over
			// 80% of the animation.
			Log.d("Launcher.Workspace", "createWidgetBitmap title=" + item.title + " spanX=" + item.spanX + " spanY=" + item.spanY);
			Bitmap returnBitmap;
			int[] size = this.getItemSize(item.spanX, item.spanY, false);
			int w = size[0];
			int h = size[1];
			int oldVisibility = destChild.getVisibility();
			destChild.setVisibility(VISIBLE);
			int measurespecW = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
			int measurespecH = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
			returnBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(returnBitmap);
			destChild.measure(measurespecW, measurespecH);
			destChild.layout(0, 0, w, h);
			destChild.draw(c);
			c.setBitmap(null);
			destChild.setVisibility(oldVisibility);
			dragView.setCrossFadeBitmap(returnBitmap);
			dragView.crossFade((int) (duration * 0.8F));
		}
		DragLayer dragLayer = this.launcher.getDragLayer();
		// Type 4 slides the view to the point; every other type animates position and scale, and
		// type 1 ends with end style 2.
		if (animationType == 4) {
			this.launcher.getDragLayer().animateViewToPoint(dragView, to, finishAnimationRunnable, duration);
		} else {
			int animationEndStyle = animationType == 1 ? 2 : 0;
			AnimationEndAction endTask = new AnimationEndAction(destChild, finishAnimationRunnable);
			dragLayer.animateView(dragView, r.left, r.top, to[0], to[1], 1.0f, scale[0], scale[1], endTask, animationEndStyle, duration, this);
		}
	}

	/**
	 * Two-step start: the first long press vibrates, blocks workspace touches and enters edit mode
	 * on the current page with a resize frame; a call made while already editing clears the frames
	 * and starts the real drag. clearTouchListener removes the blocking listener.
	 */
	final void startDrag(DragSource source) {
		if (dragController.editing) {
			launcher.getDragLayer().clearResizeFrames();
			startDragging(source);
			return;
		}
		View child = source.cell;
		performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
		if (child.isInTouchMode()) {
			child.clearFocus();
			child.setPressed(false);
			setOnTouchListener(new BlockingTouchListener());

			final CellLayout layout = getCurrentLayout();
			launcher.getDragLayer().addResizeFrame(child, layout);
			dragController.startEditing(layout, child);
		}
	}

	/**
	 * Each element of the list is cast to AppInfo. Matching items get a fresh icon, the app title,
	 * a rebound view and a database update; the child is assumed to be a BubbleTextView.
	 */
	final void updateLabelsForPackages(ArrayList packageNames) {
		ArrayList containers = getAllContainers();
		for (int i = 0; i < containers.size(); i++) {
			ShortcutAndWidgetContainer container = (ShortcutAndWidgetContainer) containers.get(i);
			int childCount = container.getChildCount();
			for (int j = 0; j < childCount; j++) {
				View child = container.getChildAt(j);
				Object tag = child.getTag();
				if (!(tag instanceof ShortcutInfo)) {
					continue;
				}
				ShortcutInfo info = (ShortcutInfo) tag;
				Intent intent = info.intent;
				ComponentName name = intent.getComponent();
				// Only application items with a MAIN intent and an explicit component are matched
				// against the given app list.
				if (info.itemType != ItemInfo.ITEM_TYPE_APPLICATION || !Intent.ACTION_MAIN.equals(intent.getAction()) || name == null) {
					continue;
				}
				int packageCount = packageNames.size();
				for (int k = 0; k < packageCount; k++) {
					AppInfo appInfo = (AppInfo) packageNames.get(k);
					if (appInfo.componentName.equals(name)) {
						BubbleTextView textView = (BubbleTextView) child;
						info.updateIcon(iconCache);
						info.title = appInfo.title.toString();
						textView.applyFromShortcutInfo(info, iconCache, thumbnailCache);
						LauncherModel.updateItemInDatabase(launcher, info);
					}
				}
			}
		}
	}

	public final void beginItemDrag(CellLayout layout, View source) {
		dragController.startEditing(layout, source);
	}

	public final void captureDragBitmap(View source) {
		Canvas c = new Canvas();
		dragBitmap = createViewBitmap(source, c);
	}

	/**
	 * pageContainer must already be set by onChildViewAdded.
	 */
	public final CellLayout getPageAt(int index) {
		return (CellLayout) pageContainer.getPageView(index);
	}

	/**
	 * Only widgets whose host view reports a reinflate need are touched; each is removed from the
	 * host and the page, then bound again from the same info.
	 */
	protected final void removeLauncherWidgets() {
		int pageCount = pageContainer.getPageCount();
		for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
			CellLayout cl = getPageAt(pageIndex);
			ShortcutAndWidgetContainer container = cl.getShortcutsAndWidgets();

			int childCount = container.getChildCount();

			for (int j = 0; j < childCount; j++) {
				View child = container.getChildAt(j);

				if (!(child.getTag() instanceof LauncherAppWidgetInfo)) {
					continue;
				}
				LauncherAppWidgetInfo launcherInfo = (LauncherAppWidgetInfo) (child.getTag());
				LauncherAppWidgetHostView widget = (LauncherAppWidgetHostView) (launcherInfo.hostView);
				if (widget == null || !widget.isReinflateRequired()) {
					continue;
				}
				launcher.removeAppWidget(launcherInfo);
				cl.removeView(widget);
				launcher.bindAppWidget(launcherInfo);
			}
		}
	}

	public final void clearTouchListener() {
		setOnTouchListener(null);
	}

	/**
	 * Fits the preview inside a 1 px margin while keeping its aspect, centres it and outlines it:
	 * a 300x150 preview in a 200x100 item scales by min(198/300, 98/150) ≈ 0.653 to 196x98, offset
	 * by (2, 1). The result becomes dragBitmap.
	 */
	public final void setWidgetPreview(PendingAddItemInfo info, Bitmap preview, boolean updateRequired) {
		Canvas c = new Canvas();
		int[] size = getItemSize(info.spanX, info.spanY, false);
		final int w = size[0];
		final int h = size[1];
		final int color = getResources().getColor(android.R.color.holo_blue_light);

		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		c.setBitmap(result);

		Rect srcRect = new Rect(0, 0, preview.getWidth(), preview.getHeight());
		float scale = Math.min((w - 2) / (float) preview.getWidth(), (h - 2) / (float) preview.getHeight());
		int scaledWidth = (int) (preview.getWidth() * scale);
		int scaledHeight = (int) (preview.getHeight() * scale);
		Rect dstRect = new Rect(0, 0, scaledWidth, scaledHeight);

		// center the image
		dstRect.offset((w - scaledWidth) / 2, (h - scaledHeight) / 2);

		c.drawBitmap(preview, srcRect, dstRect, null);
		outlineDrawer.applyOutline(result, c, color, color, updateRequired);
		c.setBitmap(null);
		dragBitmap = result;
	}

	/**
	 * Children are not restored here; the container is kept so loadPage can restore pages
	 * individually later.
	 */
	@Override
	protected void dispatchRestoreInstanceState(SparseArray container) {
		savedChildState = container;
	}

	/**
	 * Writes only items flagged requiresDbUpdate, clearing the flag first, using the page's index
	 * as the screen.
	 */
	final void saveItemPositions(CellLayout target) {
		ViewGroup container = target.getShortcutsAndWidgets();
		ItemInfo info;
		int childCount = container.getChildCount();
		int screen = pageContainer.indexOfPage(target);
		for (int i = 0; i < childCount; i++) {
			View view = container.getChildAt(i);
			info = (ItemInfo) (view.getTag());
			if (info != null && info.requiresDbUpdate) {
				info.requiresDbUpdate = false;
				LauncherModel.modifyItemInDatabase(launcher, info, screen, info.cellX, info.cellY, info.spanX, info.spanY);
			}
		}
	}

	@Override
	public final void onDragStart(SdkVersionCheck source, PointF info) {
	}

	/**
	 * Starts each drag with no armed folder action and no latched drop page, targeting the current
	 * page.
	 */
	@Override
	public final void onDragEnter(SdkVersionCheck dragObject) {
		dragEnforcer.onDragEnter();

		folderCreatePending = false;
		folderAddPending = false;
		dropTargetLayout = null;

		CellLayout layout = getCurrentLayout();
		setDragTargetLayout(layout);
		setHighlightedLayout(layout);

		// Only large screens fade the page outlines in, over 100 ms; both animators are cancelled
		// first so an earlier fade cannot overwrite the new value.
		if (LauncherApplication.isLargeScreen()) {
			if (!isShrunk() && !paused) {
				if (outlineFadeOutAnimator != null) {
					outlineFadeOutAnimator.cancel();
				}
				if (outlineFadeInAnimator != null) {
					outlineFadeInAnimator.cancel();
				}
				outlineFadeInAnimator = AnimUtils.ofFloat(this, "childrenOutlineAlpha", new float[]{1.0F});
				outlineFadeInAnimator.setDuration(100L);
				outlineFadeInAnimator.start();
			}
		}
	}

	/**
	 * Ignored during keyboard navigation, while paused and in the SMALL state.
	 */
	@Override
	public final void onDragHover(SdkVersionCheck dragObject) {
		if (keyboardNavigating) {
			return;
		}

		if (paused) {
			return;
		}

		if (displayState == DisplayState.SMALL) {
			return;
		}

		CellLayout layout;
		ItemInfo dragItem = (ItemInfo) dragObject.dragInfo;

		// Negative spans are rejected here, though addItemWithCheck accepts them for items not
		// locked to the grid.
		if (dragItem.spanX < 0 || dragItem.spanY < 0) {
			throw new RuntimeException("Improper spans found");
		}
		dragPosition = computeDragOffset(dragObject.x, dragObject.y, dragObject.xOffset, dragObject.yOffset, dragObject.dragView, dragPosition);
		final View child = (dragInfo == null) ? null : dragInfo.cell;

		// Both branches target the current page; only the shrunk branch also restarts the
		// spring-loaded alarm, and only in SPRING_LOADED: 500 ms with a target page, 950 ms
		// without.
		if (isShrunk()) {
			layout = getCurrentLayout();
			if (layout != dragTargetLayout) {
				setDragTargetLayout(layout);
				setHighlightedLayout(layout);
				boolean fullyExpanded = (displayState == DisplayState.SPRING_LOADED);
				if (fullyExpanded) {
					SpringLoadedTimer timer = springLoadedTimer;
					CellLayout target = dragTargetLayout;
					timer.alarm.cancel();
					timer.alarm.schedule(target == null ? 950L : 500L);
				}
			}
		} else {
			layout = getCurrentLayout();
			if (layout != dragTargetLayout) {
				setDragTargetLayout(layout);
				setHighlightedLayout(layout);
			}
		}

		// From here the point is in page-local coordinates, and the nearest cell and last target
		// follow from it.
		if (dragTargetLayout != null) {
			mapToPage(dragTargetLayout, dragPosition);
			targetCell = computeNearestCell((int) dragPosition[0], (int) dragPosition[1], dragItem.spanX, dragItem.spanY, dragTargetLayout, targetCell);
			setLastTarget(targetCell[0], targetCell[1]);

			float distance = dragTargetLayout.getDistanceFromCell(dragPosition[0], dragPosition[1], targetCell);
			// A folder armed over this target (state 1 or 2) stays armed while the drag stays within
			// the folder distance; setLastTarget has already disarmed it if the target changed.
			if (distance > edgeThreshold || (scrollState != 1 && scrollState != 2)) {
				setScrollState(0);
			}

			// The dragged view itself is passed along with the point so the occupancy check knows
			// which item is moving.
			boolean nearestDropOccupied = dragTargetLayout.isNearestDropLocationOccupied((int) dragPosition[0], (int) dragPosition[1], dragItem.spanX, dragItem.spanY, child, targetCell);

			// A free cell just shows the drop outline using dragBitmap.
			if (!nearestDropOccupied) {
				dragTargetLayout.visualizeDropLocation(child, dragBitmap, (int) dragPosition[0], (int) dragPosition[1], targetCell[0], targetCell[1], dragItem.spanX, dragItem.spanY, false, dragObject.dragView.getDragVisualizeOffset(), dragObject.dragView.getDragRegion());
			} else if ((scrollState == 0 || scrollState == 3) && !hoverTimer.isPending()) {
				if (lastHoverX != targetCell[0] || lastHoverY != targetCell[1]) {
					int iconSpanX = dragItem.spanX;
					int iconSpanY = dragItem.spanY;
					final DragView dragView = dragObject.dragView;
					ReorderHoverListener hover = new ReorderHoverListener(this, iconSpanX, iconSpanY, dragView, child);
					hoverTimer.setListener(hover);
					hoverTimer.schedule(250L);
				}
			}

			// Any temporary reorder is undone when a folder action is armed or the nearest cell is
			// free.
			if (scrollState == 1 || scrollState == 2 || !nearestDropOccupied) {
				if (dragTargetLayout != null) {
					dragTargetLayout.revertTempState();
				}
			}
		}
	}

	/**
	 * Drags begun on this workspace are always accepted here. Others need a latched page, are
	 * refused while paused with scrollProgress at or below 0.5 or in the SMALL state, and must
	 * find room: pending widgets may shrink to 1x1, other items need their full span. A negative
	 * result shows the out-of-space message and refuses the drop.
	 */
	@Override
	public final boolean acceptDrop(SdkVersionCheck dragObject) {
		CellLayout layout = dropTargetLayout;
		if (dragObject.dragSource != this) {
			if (layout == null) {
				return false;
			}
			boolean isOutOfBounds = paused && !(scrollProgress > 0.5F) || displayState == DisplayState.SMALL;
			if (isOutOfBounds) {
				return false;
			}
			dragPosition = computeDragOffset(dragObject.x, dragObject.y, dragObject.xOffset, dragObject.yOffset, dragObject.dragView, dragPosition);
			mapToPage(layout, dragPosition);
			int spanY;
			int spanX;
			if (dragInfo != null) {
				spanX = dragInfo.spanX;
				spanY = dragInfo.spanY;
			} else {
				spanX = ((ItemInfo) dragObject.dragInfo).spanX;
				spanY = ((ItemInfo) dragObject.dragInfo).spanY;
			}
			int minSpanX;
			int minSpanY;
			if (dragObject.dragInfo instanceof PendingWidgetInfo) {
				minSpanY = 1;
				minSpanX = 1;
			} else {
				minSpanY = spanY;
				minSpanX = spanX;
			}
			targetCell = computeNearestCell((int) dragPosition[0], (int) dragPosition[1], minSpanX, minSpanY, layout, targetCell);
			int[] resultSpan = new int[2];
			targetCell = layout.createArea((int) dragPosition[0], (int) dragPosition[1], minSpanX, minSpanY, spanX, spanY, null, targetCell, resultSpan, 3);
			boolean foundCell = targetCell[0] >= 0 && targetCell[1] >= 0;
			if (!foundCell) {
				launcher.showOutOfSpaceMessage();
				return false;
			}
		}
		return true;
	}

	/**
	 * Performs the drop. External items are created and placed, foldered or animated in; items
	 * dragged from this workspace are moved, foldered or sent back to their old cell. acceptDrop
	 * has already refused external drops with no latched page.
	 */
	@Override
	public final void onDragOver(SdkVersionCheck dragObject) {
		dragPosition = computeDragOffset(dragObject.x, dragObject.y, dragObject.xOffset, dragObject.yOffset, dragObject.dragView, dragPosition);
		CellLayout layout = dropTargetLayout;
		if (layout != null) {
			mapToPage(layout, dragPosition);
		}
		boolean resizeOnDrop = false;
		Runnable runnable = null;

		if (dragObject.dragSource != this) {
			int[] touchPos = new int[2];
			touchPos[0] = (int) dragPosition[0];
			touchPos[1] = (int) dragPosition[1];

			Object dragInfo = dragObject.dragInfo;
			DropCompleteAction exitAction = new DropCompleteAction(this);
			ItemInfo item = (ItemInfo) dragInfo;

			int spanX = item.spanX;
			int spanY = item.spanY;
			// A drag from this workspace keeps its recorded spans over those in the drag info.
			if (this.dragInfo != null) {
				spanX = this.dragInfo.spanX;
				spanY = this.dragInfo.spanY;
			}
			int screen = pageContainer.indexOfPage(layout);

			if (item instanceof PendingAddItemInfo) {
				PendingAddItemInfo pendingInfo = (PendingAddItemInfo) dragInfo;
				boolean findNearestVacantCell;

				// Folder creation and folder adding are only considered for pending shortcuts.
				// Every other pending item goes straight to the nearest vacant cell.
				if (pendingInfo.itemType == ItemInfo.ITEM_TYPE_SHORTCUT) {
					targetCell = computeNearestCell(touchPos[0], touchPos[1], spanX, spanY, layout, targetCell);
					float distance = layout.getDistanceFromCell(dragPosition[0], dragPosition[1], targetCell);

					ItemInfo dropItem = (ItemInfo) dragObject.dragInfo;
					int[] folderCell = targetCell;
					boolean willCreateFolder;
					if (!(distance > edgeThreshold)) {
						View dropOverView = layout.getChildAtCell(folderCell[0], folderCell[1]);
						CellLayout.LayoutParams lp;
						// An occupant shifted to a temporary cell by a reorder is moving away, so
						// no folder action applies to it.
						if (dropOverView != null && (lp = (CellLayout.LayoutParams) dropOverView.getLayoutParams()).useTmpCoords
								&& (lp.tmpCellX != lp.cellX || lp.tmpCellY != lp.cellY)) {
							willCreateFolder = false;
						} else {
							boolean hasntMoved = this.dragInfo != null && dropOverView == this.dragInfo.cell;
							if (dropOverView == null || hasntMoved || !folderCreatePending) {
								willCreateFolder = false;
							} else {
								boolean aboveShortcut = dropOverView.getTag() instanceof ShortcutInfo;
								// Applications and shortcuts can both become folder members.
								boolean willBecomeShortcut = dropItem.itemType == ItemInfo.ITEM_TYPE_APPLICATION || dropItem.itemType == ItemInfo.ITEM_TYPE_SHORTCUT;
								willCreateFolder = aboveShortcut && willBecomeShortcut;
							}
						}
					} else {
						willCreateFolder = false;
					}

					if (!willCreateFolder) {
						ItemInfo addItem = (ItemInfo) dragObject.dragInfo;
						int[] addCell = targetCell;
						boolean willAddToFolder;
						if (!(distance > edgeThreshold)) {
							View dropOverView = layout.getChildAtCell(addCell[0], addCell[1]);
							CellLayout.LayoutParams lp;
							if (dropOverView != null && (lp = (CellLayout.LayoutParams) dropOverView.getLayoutParams()).useTmpCoords
									&& (lp.tmpCellX != lp.cellX || lp.tmpCellY != lp.cellY)) {
								willAddToFolder = false;
							} else if (dropOverView instanceof FolderIcon && ((FolderIcon) dropOverView).acceptDrop(addItem)) {
								willAddToFolder = true;
							} else {
								willAddToFolder = false;
							}
						} else {
							willAddToFolder = false;
						}
						findNearestVacantCell = !willAddToFolder;
					} else {
						findNearestVacantCell = false;
					}
				} else {
					findNearestVacantCell = true;
				}

				ItemInfo iteminfo = (ItemInfo) dragObject.dragInfo;
				boolean notifyWidgetSizeChanged = false;
				// Searches for a vacant area at least minSpan in size, using the item's minimum
				// spans only when both are positive. The found span replaces the item's: a 4x2
				// widget with minimum 2x1 where only 3x2 is free becomes 3x2 and is flagged for a
				// size-change notification.
				if (findNearestVacantCell) {
					int minSpanX = iteminfo.spanX;
					int minSpanY = iteminfo.spanY;
					if (iteminfo.minSpanX > 0 && iteminfo.minSpanY > 0) {
						minSpanX = iteminfo.minSpanX;
						minSpanY = iteminfo.minSpanY;
					}
					int[] result = new int[2];
					targetCell = layout.createArea((int) dragPosition[0], (int) dragPosition[1], minSpanX, minSpanY, item.spanX, item.spanY, null, targetCell, result, 2);
					notifyWidgetSizeChanged = !(result[0] == iteminfo.spanX && result[1] == iteminfo.spanY);
					iteminfo.spanX = result[0];
					iteminfo.spanY = result[1];
				}

				// Runs after the drop animation and adds the pending item to this page.
				PendingItemAddAction r = new PendingItemAddAction(this, pendingInfo, iteminfo, screen);
				AppWidgetHostView widgetView;
				if (pendingInfo.itemType == ItemInfo.ITEM_TYPE_APPWIDGET) {
					widgetView = ((PendingWidgetInfo) pendingInfo).boundWidget;
				} else {
					widgetView = null;
				}
				if (widgetView instanceof AppWidgetHostView && notifyWidgetSizeChanged) {
					AppMoveAndResizeFrame.resizeWidget(widgetView, launcher, iteminfo.spanX, iteminfo.spanY);
				}
				// Type 1 marks widgets that have a configure activity; animateItemToLayout gives
				// them a different end style.
				int animationType = pendingInfo.itemType == ItemInfo.ITEM_TYPE_APPWIDGET && ((PendingWidgetInfo) pendingInfo).providerInfo.configure != null ? 1 : 0;
				animateItemToLayout(item, layout, dragObject.dragView, r, animationType, widgetView, true);
			} else {
				View child;
				switch (item.itemType) {
					case ItemInfo.ITEM_TYPE_APPLICATION:
					case ItemInfo.ITEM_TYPE_SHORTCUT:
						// An application not yet in the database (id -1) is converted to a
						// shortcut before its view is built.
						if (item.id == -1L && item instanceof AppInfo) {
							item = new ShortcutInfo((AppInfo) item);
							ShortcutHelper.prepareShortcut(launcher, (ShortcutInfo) item, false);
						}
						child = launcher.createShortcut(layout, (ShortcutInfo) item);
						break;
					case ItemInfo.ITEM_TYPE_FOLDER:
						FolderInfo folderInfo = (FolderInfo) item;
						child = FolderIcon.create(launcher, layout, folderInfo, thumbnailCache);
						break;
					default:
						throw new IllegalStateException("Unknown item type: " + item.itemType);
				}
				targetCell = computeNearestCell(touchPos[0], touchPos[1], spanX, spanY, layout, targetCell);
				float distance = layout.getDistanceFromCell(dragPosition[0], dragPosition[1], targetCell);
				// Folder creation is tried first; adding to a folder is tried only if creation did
				// not happen.
				dragObject.postAnimationRunnable = exitAction;
				boolean addedToFolder = tryCreateFolder(child, ItemInfo.CONTAINER_DESKTOP, layout, targetCell, distance, dragObject.dragView, dragObject.postAnimationRunnable) || tryAddToFolder(layout, targetCell, distance, dragObject);

				if (!addedToFolder) {
					// The vacant-area search asks for a single cell, while the view is added with
					// the item's own spans.
					targetCell = layout.createArea((int) dragPosition[0], (int) dragPosition[1], 1, 1, 1, 1, null, targetCell, null, 2);
					addItemWithCheck(child, ItemInfo.CONTAINER_DESKTOP, screen, targetCell[0], targetCell[1], item.spanX, item.spanY, false);
					CellLayout.completeChildDrop(child);

					CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
					layout.getShortcutsAndWidgets().measureItem(child);
					// Stores the cell the layout params actually hold after the add.
					LauncherModel.addOrMoveItemInDatabase(launcher, item, ItemInfo.CONTAINER_DESKTOP, screen, lp.cellX, lp.cellY);
					if (dragObject.dragView != null) {
						setFinalTransitionTransform(layout);
						launcher.getDragLayer().animateViewIntoPosition(dragObject.dragView, child, exitAction);
					}
				}
			}
		} else if (this.dragInfo != null) {
			View child = this.dragInfo.cell;
			if (layout != null) {
				boolean changesPage = findPageContaining(child) != layout;
				int screen;
				// A negative x in the last target means no cell was found, so the item keeps its
				// original page index.
				if (this.targetCell[0] < 0) {
					screen = this.dragInfo.screen;
				} else {
					screen = pageContainer.indexOfPage(layout);
				}
				int spanX;
				if (this.dragInfo != null) {
					spanX = this.dragInfo.spanX;
				} else {
					spanX = 1;
				}
				int spanY;
				if (this.dragInfo != null) {
					spanY = this.dragInfo.spanY;
				} else {
					spanY = 1;
				}
				targetCell = computeNearestCell((int) dragPosition[0], (int) dragPosition[1], spanX, spanY, layout, targetCell);
				float distance = layout.getDistanceFromCell(dragPosition[0], dragPosition[1], targetCell);
				// A tile dropped on a shortcut makes a folder with it, one dropped on a folder joins
				// it; either way it leaves its page.
				if (tryCreateFolder(child, ItemInfo.CONTAINER_DESKTOP, layout, targetCell, distance, dragObject.dragView, null)
						|| tryAddToFolder(layout, targetCell, distance, dragObject)) {
					findPageContaining(child).removeView(child);
					return;
				}
				// resultSpan receives the span actually found, which may be smaller than the
				// request for widgets.
				ItemInfo iteminfo = (ItemInfo) dragObject.dragInfo;
				int[] resultSpan = new int[2];
				// Only a widget may shrink to fit; any other tile needs its whole span.
				boolean shrinks = child instanceof AppWidgetHostView;
				targetCell = layout.createArea((int) dragPosition[0], (int) dragPosition[1], shrinks ? 1 : spanX, shrinks ? 1 : spanY, spanX, spanY, child, targetCell, resultSpan, 1);
				boolean foundCell = targetCell[0] >= 0 && targetCell[1] >= 0;
				// Only on API 17 and up is a widget resized to the smaller area found, e.g. 4x2
				// landing in 3x2.
				if (SdkVersionCheck.isAtLeast(17) && foundCell && child instanceof AppWidgetHostView && (resultSpan[0] != iteminfo.spanX || resultSpan[1] != iteminfo.spanY)) {
					resizeOnDrop = true;
					iteminfo.spanX = resultSpan[0];
					iteminfo.spanY = resultSpan[1];
					AppMoveAndResizeFrame.resizeWidget((AppWidgetHostView) child, launcher, resultSpan[0], resultSpan[1]);
				}
				if (foundCell) {
					ItemInfo tag = (ItemInfo) child.getTag();
					// Moving to another page means removing the view from its old page and adding
					// it to the new one with the updated spans.
					if (changesPage) {
						findPageContaining(child).removeView(child);
						addItem(child, ItemInfo.CONTAINER_DESKTOP, screen, this.targetCell[0], this.targetCell[1], iteminfo.spanX, iteminfo.spanY);
					}
					// Real and temporary coordinates are set together, so no temporary reorder
					// position remains for this item.
					CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
					lp.cellX = lp.tmpCellX = targetCell[0];
					lp.cellY = lp.tmpCellY = targetCell[1];
					lp.cellHSpan = iteminfo.spanX;
					lp.cellVSpan = iteminfo.spanY;
					lp.isLockedToGrid = true;
					child.setId(LauncherModel.getCellLayoutChildId(ItemInfo.CONTAINER_DESKTOP, this.dragInfo.screen, this.targetCell[0], this.targetCell[1]));
					runnable = createCellAction(child, layout);
					LauncherModel.moveItemInDatabase(launcher, tag, ItemInfo.CONTAINER_DESKTOP, screen, lp.cellX, lp.cellY);
				} else {
					CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
					targetCell[0] = lp.cellX;
					targetCell[1] = lp.cellY;
					CellLayout parent = (CellLayout) child.getParent().getParent();
					setCurrentPage(pageContainer.indexOfPage(parent), false, true);
					parent.onDropChild(child);
					runnable = createCellAction(child, parent);
				}
			} else {
				resizeOnDrop = false;
			}
			// Taken after any re-add, so this is the page the item finally sits on.
			CellLayout parent = (CellLayout) child.getParent().getParent();
			Runnable onCompleteRunnable = new DropAnimationEndAction(this, runnable);
			// Keeps hardware layers enabled on the next updateChildrenCache until something
			// recomputes them.
			needsRelayout = true;
			// If the drag view was never drawn there is nothing to animate, so the item is shown
			// at once and the completion runs synchronously.
			if (dragObject.dragView.hasDrawn()) {
				ItemInfo info = (ItemInfo) child.getTag();
				if (info.itemType == ItemInfo.ITEM_TYPE_APPWIDGET) {
					// Widgets animate with type 2 (render and cross-fade) only when resized, and
					// without touch feedback.
					int animationType = resizeOnDrop ? 2 : 0;
					animateItemToLayout(info, parent, dragObject.dragView, onCompleteRunnable, animationType, child, false);
				} else {
					launcher.getDragLayer().animateViewIntoPositionFrom(dragObject.dragView, child, onCompleteRunnable, this);
				}
			} else {
				dragObject.deferCleanup = false;
				child.setVisibility(VISIBLE);
				onCompleteRunnable.run();
			}
			CellLayout.completeChildDrop(child);
		}
	}

	/**
	 * Returns null for a widget host with no AppWidgetInfo and for any view that is not a widget
	 * host, BubbleTextView or FolderIcon; otherwise an edit action bound to the given page.
	 */
	private Runnable createCellAction(View child, CellLayout target) {
		if (child instanceof LauncherAppWidgetHostView) {
			LauncherAppWidgetHostView appWidgetHost = (LauncherAppWidgetHostView) child;
			if (appWidgetHost.getAppWidgetInfo() == null) {
				return null;
			}
		} else if (!(child instanceof BubbleTextView) && !(child instanceof FolderIcon)) {
			Log.e("Launcher.Workspace", "Unknown cell type: " + child.getClass().getName());
			return null;
		}
		return new CellEditAction(this, child, target);
	}

	/**
	 * Only the upper bound is clamped: with 3 pages a request for 5 becomes 2, and with no pages
	 * any request becomes -1. The launch bar is told only when updateLaunchBar is set, and a
	 * smooth scroll to the page's start follows only when scrollToStart is set.
	 */
	private void setCurrentPage(int currentPage, boolean scrollToStart, boolean updateLaunchBar) {
		int pages = pageContainer.getPageCount();
		if (pages - 1 < currentPage) {
			this.currentPage = pages - 1;
		} else {
			this.currentPage = currentPage;
		}
		if (launchBar != null && updateLaunchBar) {
			launchBar.setPage(this.currentPage);
		}
		pageContainer.showPage(this.currentPage);
		if (scrollToStart) {
			if (horizontalScrolling) {
				smoothScrollToX(0);
			} else {
				smoothScrollToY(0);
			}
		}
	}

	/**
	 * Returns the centre of the drag region in workspace coordinates: touch point plus the fixed
	 * drag_view_offset dimensions, minus where the view was grabbed, plus half the region. With x
	 * = 400, zero offset dimensions, xOffset 60 and region width 100, the result is 390. The given
	 * array is reused when non-null.
	 */
	private float[] computeDragOffset(int x, int y, int xOffset, int yOffset, DragView dragView, float[] touchXY) {
		if (touchXY == null) {
			touchXY = new float[2];
		}
		int touchX = x + getResources().getDimensionPixelSize(R.dimen.drag_view_offset_x);
		int touchY = y + getResources().getDimensionPixelSize(R.dimen.drag_view_offset_y);
		touchXY[0] = touchX - xOffset + dragView.getDragRegion().width() / 2;
		touchXY[1] = touchY - yOffset + dragView.getDragRegion().height() / 2;
		return touchXY;
	}

	/**
	 * Negative spans count as 1. Sizes come from page 0's rectangle for that span at cell (0, 0),
	 * e.g. 2x1 measuring 210x100 scaled by 0.8 gives 168x80. With no pages both sizes are
	 * Integer.MAX_VALUE.
	 */
	public final int[] getItemSize(int cellX, int cellY, boolean scaled) {
		if (cellX < 0) {
			cellX = 1;
		}
		if (cellY < 0) {
			cellY = 1;
		}
		int returnSize[] = new int[2];
		if (pageContainer.getPageCount() > 0) {
			CellLayout firstChild = getPageAt(0);
			Rect rect = getCellRect(firstChild, 0, 0, cellX, cellY);
			returnSize[0] = rect.width();
			returnSize[1] = rect.height();
			if (scaled) {
				returnSize[0] = (int) (returnSize[0] * scaleFactor);
				returnSize[1] = (int) (returnSize[1] * scaleFactor);
			}
		} else {
			returnSize[0] = Integer.MAX_VALUE;
			returnSize[1] = Integer.MAX_VALUE;
		}
		return returnSize;
	}

	@Override
	public final boolean isDropEnabled() {
		return true;
	}

	/**
	 * Vibrates if enabled, then acts by snapMode: mode 1 flings horizontally, negated when reset
	 * is set, and returns true; mode 2 clears over-scroll and steps a page, with reset taken as
	 * the forward direction; mode 3 opens all apps and returns false, as does mode 0.
	 */
	@Override
	protected final boolean onSnapScroll(boolean reset) {
		boolean returnValue = false;
		if (hapticSnapEnabled) {
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
		}
		switch (snapMode) {
			case 1:
				super.flingX(reset ? -snapScrollDuration : snapScrollDuration);
				returnValue = true;
				break;
			case 2:
				resetOverScroll();
				returnValue = scrollToAdjacentPage(reset);
				break;
			case 3:
				onAllAppsClicked();
				break;
			default:
				break;
		}
		return returnValue;
	}

	/**
	 * Same as onSnapScroll, except that mode 1 flings vertically.
	 */
	@Override
	protected final boolean onSnapScrollBack(boolean reset) {
		boolean returnValue = false;
		if (hapticSnapEnabled) {
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
		}
		switch (snapMode) {
			case 1:
				super.flingY(reset ? -snapScrollDuration : snapScrollDuration);
				returnValue = true;
				break;
			case 2:
				resetOverScroll();
				returnValue = scrollToAdjacentPage(reset);
				break;
			case 3:
				onAllAppsClicked();
				break;
			default:
				break;
		}
		return returnValue;
	}

	@Override
	public final View asView() {
		return this;
	}

	@Override
	public final void onLauncherIdle() {
	}

	public final boolean isDragging() {
		return dragController.editing;
	}

	/**
	 * The drop page and the armed folder action must be latched before setDragTargetLayout(null),
	 * because that call resets scrollState to 0 through setLastTarget.
	 */
	@Override
	public final void onDragExit(SdkVersionCheck dragObject) {
		dragEnforcer.onDragExit();

		if (keyboardNavigating) {
			dropTargetLayout = highlightedLayout;
		} else {
			dropTargetLayout = dragTargetLayout;
		}
		if (scrollState == 1) {
			folderCreatePending = true;
		} else if (scrollState == 2) {
			folderAddPending = true;
		}

		setHighlightedLayout(null);
		keyboardNavigating = false;
		setDragTargetLayout(null);
		setHighlightedLayout(null);
		springLoadedTimer.alarm.cancel();

		// Unlike the fade-in, the 375 ms fade-out runs on every screen size whenever the workspace
		// is neither shrunk nor paused.
		if (!isShrunk() && !paused) {
			if (outlineFadeInAnimator != null) {
				outlineFadeInAnimator.cancel();
			}
			if (outlineFadeOutAnimator != null) {
				outlineFadeOutAnimator.cancel();
			}
			outlineFadeOutAnimator = AnimUtils.ofFloat(this, "childrenOutlineAlpha", new float[]{0.0F});
			outlineFadeOutAnimator.setDuration(375L);
			outlineFadeOutAnimator.setStartDelay(0L);
			outlineFadeOutAnimator.start();
		}
	}

	/**
	 * When the item landed somewhere else, the source view is removed from its page and
	 * unregistered as a drop target. When the drop is not done, the view's pending drop state is
	 * completed in place.
	 */
	@Override
	public final void onDropCompleted(View target, SdkVersionCheck dragObject, boolean success, boolean done) {
		if (done) {
			if (target != this && dragInfo != null) {
				findPageContaining(dragInfo.cell).removeView(dragInfo.cell);
				if (dragInfo.cell instanceof DropTarget) {
					itemController.removeDropTarget((DropTarget) dragInfo.cell);
				}
			}
		} else if (dragInfo != null) {
			CellLayout.completeChildDrop(dragInfo.cell);
		}

		if (dragObject.dragComplete && dragInfo.cell != null) {
			dragInfo.cell.setVisibility(VISIBLE);
		}

		// Ends the drag on this side: the next drag starts with no source info and no bitmap.
		dragBitmap = null;
		dragInfo = null;
	}

	/**
	 * Only a keyboard-driven drag is resumed on the current page and reports the cancel as
	 * handled.
	 */
	@Override
	public final boolean handleDropCancel() {
		if (keyboardNavigating) {
			invalidate();

			CellLayout layout = getCurrentLayout();
			setDragTargetLayout(layout);
			setHighlightedLayout(layout);
			keyboardNavigating = false;
			return true;
		}
		return false;
	}

	/**
	 * Records the new state and allocates pageAlphas on the first change; the animated flag is not
	 * read and null is returned in every case.
	 */
	final Animator applyDisplayState(DisplayState state, boolean animated) {
		if (displayState != state) {
			final int childCount = pageContainer.getPageCount();
			if (pageAlphas == null) {
				pageAlphas = new float[childCount];
			}
			displayState = state;
		}
		return null;
	}

	/**
	 * While all apps are visible nothing here takes focus; an open folder takes it before the
	 * pages do.
	 */
	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		if (!launcher.isAllAppsVisible()) {
			Folder openFolder = getOpenFolder();
			if (openFolder != null) {
				return openFolder.requestFocus(direction, previouslyFocusedRect);
			} else {
				return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
			}
		}
		return false;
	}

	/**
	 * While a folder is open only its views are focusable, and nothing is added while all apps are
	 * visible.
	 */
	@Override
	public void addFocusables(ArrayList views, int direction, int focusableMode) {
		if (!launcher.isAllAppsVisible()) {
			Folder openFolder = getOpenFolder();
			if (openFolder == null) {
				super.addFocusables(views, direction, focusableMode);
			} else {
				openFolder.addFocusables(views, direction);
			}
		}
	}

	/**
	 * Direction 0 scrolls back (left or up) and any other value forward. Setting
	 * keyboardNavigating makes hover ignored and onDragExit latch the highlighted page.
	 */
	@Override
	public final boolean navigateKey(int direction) {
		if (isShrunk() || paused) {
			return false;
		}

		keyboardNavigating = true;
		if (FlexibleScrollView.horizontalScrolling) {
			switch (direction) {
				case 0:
					direction = FOCUS_LEFT;
					break;
				default:
					direction = FOCUS_RIGHT;
					break;
			}
			super.arrowScrollHorizontal(direction);
		} else {
			switch (direction) {
				case 0:
					direction = FOCUS_UP;
					break;
				default:
					direction = FOCUS_DOWN;
					break;
			}
			super.arrowScrollVertical(direction);
		}
		invalidate();

		return true;
	}

	@Override
	public final void onWorkspaceShown(boolean animated) {
	}

	public final boolean isPaused() {
		return paused;
	}

	/**
	 * While paused, drags are allowed only once scrollProgress exceeds 0.5.
	 */
	public final boolean allowsDragTarget() {
		return !paused || scrollProgress > 0.5F;
	}

	@Override
	public final void scrollForward() {
		if (!isShrunk() && !paused) {
			if (FlexibleScrollView.horizontalScrolling) {
				super.arrowScrollHorizontal(FOCUS_RIGHT);
			} else {
				super.arrowScrollVertical(FOCUS_DOWN);
			}
		}

		// An open folder finishes its drag exit even when the workspace is shrunk or paused and
		// did not scroll.
		final Folder openFolder = getOpenFolder();
		if (openFolder != null) {
			openFolder.completeDragExit();
		}
	}

	@Override
	public final void scrollBackward() {
		if (!isShrunk() && !paused) {
			if (FlexibleScrollView.horizontalScrolling) {
				super.arrowScrollHorizontal(FOCUS_LEFT);
			} else {
				super.arrowScrollVertical(FOCUS_UP);
			}
		}

		final Folder openFolder = getOpenFolder();
		if (openFolder != null) {
			openFolder.completeDragExit();
		}
	}

	/**
	 * Mirrors onLauncherStart: orientation is unlocked and the install and uninstall queues are
	 * flushed and disabled.
	 */
	@Override
	public final void onLauncherStop() {
		updateChildrenCache(false);
		launcher.unlockOrientation(false);
		InstallShortcutReceiver.disableAndFlushInstallQueue(getContext());
		UninstallShortcutReceiver.disableAndFlushUninstallQueue(getContext());
	}

	/**
	 * Locks orientation, resets each page's background alpha multiplier and reopens the install
	 * and uninstall queues.
	 */
	@Override
	public final void onLauncherStart(DragOrigin source, Object transitionData) {
		updateChildrenCache(false);
		launcher.lockOrientation();

		for (int i = 0; i < pageContainer.getPageCount(); i++) {
			getPageAt(i).setBackgroundAlphaMultiplier(1.0f);
		}

		InstallShortcutReceiver.enableInstallQueue();
		UninstallShortcutReceiver.enableUninstallQueue();
	}

	@Override
	public final void onLauncherResume(Launcher launcher, boolean cameFromFolder, boolean cameFromEdit) {
		// Cleared before updateChildrenCache so the cache is recomputed without the pause.
		paused = false;

		updateChildrenCache(false);

		for (int i = 0; i < pageContainer.getPageCount(); i++) {
			getPageAt(i).setShortcutAndWidgetAlpha(1.0F);
		}
	}

	@Override
	public final void onLauncherPause(Launcher launcher, boolean disappearingToFolderOrEdit, boolean disappearingToEdit) {
		// Only the flag changes; hardware layers are not updated until the next
		// updateChildrenCache call.
		paused = true;
	}

	@Override
	public final void setScrollProgress(float scrollProgress) {
		this.scrollProgress = scrollProgress;
	}

	/**
	 * Jumps to the page with a smooth scroll to its start, without notifying launchBar.
	 */
	@Override
	public final void onPageSelected(int page) {
		performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
		setCurrentPage(page, true, false);
	}

	/**
	 * The four dispatch methods forward only while a popup exists; onDismiss drops the reference.
	 */
	public final void dispatchWidgetEvent(int viewId, Intent i) {
		if (popupMenu == null) {
			return;
		}
		popupMenu.onWidgetEvent(viewId, i);
	}

	public final void dispatchWidgetResult(int resultCode, Intent data) {
		if (popupMenu == null) {
			return;
		}
		popupMenu.onWidgetResult(resultCode, data);
	}

	/**
	 * Replaces any earlier popup reference; this workspace is the dismiss listener, which clears
	 * it.
	 */
	public final void showPopupMenu(View currentView) {
		popupMenu = new ItemOptionsDialog(launcher, iconCache, thumbnailCache, currentView);
		popupMenu.setOnDismissListener(this);
		popupMenu.prepare();
		popupMenu.show();
	}

	public final void dispatchWidgetIntent(int viewId, Intent i) {
		if (popupMenu == null) {
			return;
		}
		popupMenu.onWidgetIntent(viewId, i);
	}

	public final void dispatchWidgetAction(int viewId, Intent i) {
		if (popupMenu == null) {
			return;
		}
		popupMenu.onWidgetAction(viewId, i);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		popupMenu = null;
	}

	public final void cancelDragAndReset() {
		launcher.getDragLayer().clearResizeFrames();
		dragController.setEditMode(false);
	}

	public final View getDragView() {
		return dragController.getEditedView();
	}

	public final void stopDragging() {
		dragController.setEditMode(false);
	}

	public final void startDragEnforcing() {
		dragController.setEditMode(true);
	}

	/**
	 * Only in touch mode. The view is hidden until the drop shows it again, and dragBitmap is
	 * captured before the drag starts so hover outlines can use it. The parent's parent is the
	 * CellLayout page, because items sit in the page's item container.
	 */
	public final void startDragging(DragSource dragSource) {
		View v = dragSource.cell;
		if (v.isInTouchMode()) {
			dragInfo = dragSource;
			v.setVisibility(INVISIBLE);
			final CellLayout current = (CellLayout) v.getParent().getParent();
			current.prepareChildForDrag(v);
			v.clearFocus();
			v.setPressed(false);
			dragController.setEditMode(false);
			captureDragBitmap(v);
			animateBitmapToView(v, this);
		}
	}

	/**
	 * Forces layers on so they can be built while attached, then recomputes the cache from the
	 * current state.
	 */
	public final void buildPageHardwareLayers() {
		updateChildrenCache(true);
		if (getWindowToken() != null) {
			int pageCount = pageContainer.getPageCount();
			for (int i = 0; i < pageCount; i++) {
				getPageAt(i).buildHardwareLayer();
			}
		}
		updateChildrenCache(false);
	}

	public final int getPageCount() {
		return pageContainer.getPageCount();
	}

	public final CellLayout getCurrentLayout() {
		return (CellLayout) pageContainer.getPageView(currentPage);
	}

	/**
	 * No-op when unchanged. 0 clears hover coordinates and the page-turn timer; 1 clears hover
	 * coordinates and cancels the hover alarm but keeps the page-turn timer; 2 clears both; 3
	 * cancels only the page-turn timer.
	 */
	final void setScrollState(int state) {
		if (state != scrollState) {
			if (state == 0) {
				clearHoverState(false);
				pageTurnTimer.cancel();
			} else if (state == 2) {
				clearHoverState(true);
				pageTurnTimer.cancel();
			} else if (state == 1) {
				clearHoverState(true);
			} else if (state == 3) {
				pageTurnTimer.cancel();
			}
			scrollState = state;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The cached token lets onDraw send wallpaper offsets; computeScroll sets an initial
		// target offset.
		windowToken = getWindowToken();
		computeScroll();
		itemController.setWindowToken(windowToken);
	}

	@Override
	protected void onDetachedFromWindow() {
		windowToken = null;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * The workspace takes the exact size given and measures its single grid child from the
	 * configured grid. Example: cell 100, gap 10, 4 columns, grid paddings 8 + 8 and no page
	 * padding give 16 + 400 + 30 = 446 wide; a child larger than the workspace is what it scrolls
	 * over.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		if (widthMode != View.MeasureSpec.EXACTLY) {
			throw new IllegalStateException("Workspace can only be used in EXACTLY mode.");
		}
		if (widthSize > 0 && heightSize > 0 && getChildCount() != 0) {
			// The single grid child is sized from the configured cell grid and paddings.
			View child = getChildAt(0);
			int cellSize = AppSettings.cellSize;
			int cellGap = AppSettings.cellGap;
			int gridVerticalPadding = AppSettings.gridPaddingTop + AppSettings.gridPaddingBottom;
			int gridWidth = AppSettings.gridPaddingLeft + AppSettings.gridPaddingRight + (AppSettings.columnCount * cellSize + (AppSettings.columnCount - 1) * cellGap) + AppSettings.pagePaddingLeft + AppSettings.pagePaddingRight;
			int gridHeight = cellSize * AppSettings.rowCount + cellGap * (AppSettings.rowCount - 1) + gridVerticalPadding + AppSettings.pagePaddingTop + AppSettings.pagePaddingBottom;
			child.measure(View.MeasureSpec.makeMeasureSpec(gridWidth, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(gridHeight, View.MeasureSpec.EXACTLY));
			setMeasuredDimension(widthSize, heightSize);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Vertical mode reuses scrollX for the vertical position. The amount is the distance past
	 * either end over overScrollDistance: max 1000, position 1060, distance 200 gives 0.3 at the
	 * end; position -50 gives 0.25 at the start.
	 */
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		int maxScroll;
		if (horizontalScrolling) {
			maxScroll = getMaxScrollX();
		} else {
			maxScroll = getMaxScrollY();
			scrollX = scrollY;
		}
		boolean overScrolled = scrollX < 0 || scrollX > maxScroll;
		CellLayout layout = getPageAt(currentPage);
		if (overScrolled) {
			if (layout != null) {
				float amount;
				if (scrollX > maxScroll) {
					amount = (float) (scrollX - maxScroll) / overScrollDistance;
				} else {
					amount = (float) scrollX / overScrollDistance;
				}
				layout.setOverScrollAmount(Math.abs(amount), scrollX > 0);
				overScrollAmount = Math.abs(amount);
				layout.applyOverScroll();
			}
		} else {
			resetOverScroll();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return isShrunk() || !allowsDragTarget();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		launcher.onWorkspaceVisibilityChanged(visibility);
	}

	/**
	 * Sets pageContainer, which every page method here relies on; a second child or a child of
	 * another type throws.
	 */
	@Override
	public void onChildViewAdded(View parent, View child) {
		if (((ViewGroup) parent).getChildCount() > 1 || !(child instanceof GridContainer)) {
			throw new IllegalArgumentException("A Workspace can only have one GridContainer child.");
		}
		pageContainer = (GridContainer) child;
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float idleSpeed = 0.5F;
		boolean updateWallpaper = true;
		IconDrawable interpolator = wallpaperOffset;
		// Ease the wallpaper offsets toward their targets.
		if (Float.compare(interpolator.offsetX, interpolator.finalOffsetX) == 0 && Float.compare(interpolator.offsetY, interpolator.finalOffsetY) == 0) {
			// At the target the animation stops and the wallpaper is not updated this frame.
			interpolator.animating = false;
			updateWallpaper = false;
		} else {
			boolean landscape = interpolator.workspace.screenSize.x > interpolator.workspace.screenSize.y;
			// Elapsed time is clamped to 1–33 ms so a long gap cannot jump past the target in one
			// step.
			long elapsed = Math.max(1L, Math.min(33L, System.currentTimeMillis() - interpolator.lastUpdateTime));
			float distance = Math.abs(interpolator.finalOffsetX - interpolator.offsetX);
			if (!interpolator.animating && distance > 0.07) {
				interpolator.animating = true;
			}
			// A gap over 0.07 switches to the faster animating speed: 0.75 portrait or 0.5
			// landscape per 33 ms, otherwise 0.5 or 0.27. Animating in portrait with 16 ms elapsed
			// closes 16 × 0.75 / 33 ≈ 36% of the remaining gap.
			float speedX = interpolator.animating ? landscape ? 0.5F : 0.75F : landscape ? 0.27F : idleSpeed;
			float speedY = interpolator.verticalSpeed;
			float stepX = speedX / 33.0F;
			float stepY = speedY / 33.0F;
			float deltaX = interpolator.finalOffsetX - interpolator.offsetX;
			float deltaY = interpolator.finalOffsetY - interpolator.offsetY;
			boolean settled = Math.abs(deltaX) < 1e-05F && Math.abs(deltaY) < 1e-05F;
			// Only large screens ease; other screens jump straight to the target.
			if (LauncherApplication.isLargeScreen() && !settled) {
				float fractionY = Math.min(1.0F, elapsed * stepY);
				interpolator.offsetX = Math.min(1.0F, elapsed * stepX) * deltaX + interpolator.offsetX;
				interpolator.offsetY = fractionY * deltaY + interpolator.offsetY;
			} else {
				interpolator.offsetX = interpolator.finalOffsetX;
				interpolator.offsetY = interpolator.finalOffsetY;
			}
			interpolator.lastUpdateTime = System.currentTimeMillis();
		}
		// Offsets are sent only while attached, and invalidating keeps the easing running on the
		// next frame.
		if (updateWallpaper && windowToken != null) {
			wallpaperManager.setWallpaperOffsets(windowToken, wallpaperOffset.offsetX, wallpaperOffset.offsetY);
		}
		if (updateWallpaper) {
			invalidate();
		}
		// The backdrop follows the scroll so it stays fixed behind the visible area.
		if (wallpaperDrawable != null && backgroundAlpha > 0.0F && backdropVisible) {
			int alpha = (int) (backgroundAlpha * 255.0F);
			wallpaperDrawable.setAlpha(alpha);
			wallpaperDrawable.setBounds(getScrollX(), 0, getScrollX() + getMeasuredWidth(), getMeasuredHeight());
			wallpaperDrawable.draw(canvas);
		}
		super.onDraw(canvas);
		post(wallpaperOffsetUpdater);
	}

	/**
	 * Clears resize frames, then builds the edit action for the child against the current page and
	 * runs it at once.
	 */
	public void setNewEditTarget(CellLayout target, View child) {
		launcher.getDragLayer().clearResizeFrames();
		Runnable action = createCellAction(child, getCurrentLayout());
		action.run();
	}

	/**
	 * Stored for items added later and pushed to every existing page.
	 */
	@Override
	public void setOnLongClickListener(View.OnLongClickListener listener) {
		this.longClickListener = listener;
		int pageCount = pageContainer.getPageCount();
		for (int i = 0; i < pageCount; i++) {
			getPageAt(i).setOnLongClickListener(listener);
		}
	}

	public float getChildrenOutlineAlpha() {
		return childrenOutlineAlpha;
	}

	/**
	 * Setter used by the outline fade animators; each page's background alpha follows the value.
	 */
	public void setChildrenOutlineAlpha(float alpha) {
		childrenOutlineAlpha = alpha;
		for (int i = 0; i < pageContainer.getPageCount(); i++) {
			getPageAt(i).setBackgroundAlpha(alpha);
		}
	}

	public float getBackgroundAlpha() {
		return backgroundAlpha;
	}

	/**
	 * Redraws only when the value actually changes.
	 */
	public void setBackgroundAlpha(float alpha) {
		if (alpha != backgroundAlpha) {
			backgroundAlpha = alpha;
			invalidate();
		}
	}

	public void setFinalScrollForPageChange(int currentPage) {
	}

	public void setFinalTransitionTransform(CellLayout cellLayout) {
	}

	/**
	 * Only with hardware acceleration, the target offset is the scroll over the current page
	 * width, reversed in reverse mode and 0 otherwise, clamped to 0..1. Example: scrollX 540 on a
	 * 1080 page gives 0.5; scrollX 1620 gives 1.5, clamped to 1. Only the horizontal scroll is
	 * read, and onDraw eases toward the result.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		if (isHardwareAccelerated()) {
			CellLayout cl = getCurrentLayout();
			float finalOffset;
			switch (wallpaperDirection) {
				case AppearanceSettings.WALLPAPER_SCROLLING:
					finalOffset = (float) getScrollX() / cl.getWidth();
					break;
				case AppearanceSettings.WALLPAPER_REVERSE:
					finalOffset = 1.0f - (float) getScrollX() / cl.getWidth();
					break;
				default:
					finalOffset = 0;
					break;
			}
			wallpaperOffset.finalOffsetX = Math.max(0.0F, Math.min(finalOffset, 1.0F));
		}
	}

	@Override
	public int getDescendantFocusability() {
		// A shrunk workspace keeps focus away from its items.
		if (isShrunk()) {
			return FOCUS_BLOCK_DESCENDANTS;
		}
		return super.getDescendantFocusability();
	}

	@Override
	public void getHitRect(Rect outRect) {
		// Reports the whole screen as its hit area regardless of its own position.
		outRect.set(0, 0, screenSize.x, screenSize.y);
	}

	public Workspace(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The context must be the Launcher activity. The top padding reserves the status bar, and the
	 * grid size is pushed to LauncherModel before initWorkspace runs.
	 */
	public Workspace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		childLocation = new int[2];
		lastPageRange = new int[2];
		overScrollAmount = 0.0F;
		screenSize = new Point();
		pageTurnTimer = new DragObject();
		hoverTimer = new DragObject();
		folderCreatePending = false;
		folderAddPending = false;
		scrollState = 0;
		lastHoverX = -1;
		lastHoverY = -1;
		loadedPages = new ArrayList();
		wallpaperOffsetUpdater = new WallpaperOffsetUpdater(this);
		setPadding(0, AppSettings.statusBarHeight, 0, 0);
		setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		dragEnforcer = new DragEnforcer(context, "WorkspaceDragEnforcer");
		launcher = (Launcher) context;
		Resources res = getResources();
		wallpaperManager = WallpaperManager.getInstance(context);
		wallpaperDirection = launcher.getWallpaperScrollMode();
		int screenCountX = AppSettings.columnCount;
		int screenCountY = AppSettings.rowCount;
		int scaledFactorInt = res.getInteger(R.integer.workspace_scale_percent);
		scaleFactor = scaledFactorInt / 100.0f;
		defaultPage = LauncherApplication.defaultScreen;
		setOnHierarchyChangeListener(this);
		LauncherModel.updateGridSize(screenCountX, screenCountY);
		setHapticFeedbackEnabled(false);
		initWorkspace();
	}

	private void initWorkspace() {
		Context context = getContext();
		// Starts on the application's default screen.
		currentPage = defaultPage;
		LauncherApplication app = (LauncherApplication) context.getApplicationContext();
		iconCache = app.getIconCache();
		thumbnailCache = app.getBitmapLoader();

		setWillNotDraw(false);
		setChildrenDrawnWithCacheEnabled(true);
		Resources res = getResources();
		try {
			// A missing backdrop only leaves wallpaperDrawable null, and onDraw then skips it.
			wallpaperDrawable = res.getDrawable(R.drawable.workspace_backdrop);
		} catch (Resources.NotFoundException e) {
			// The backdrop drawable is optional.
		}
		wallpaperOffset = new IconDrawable(this);
		launcher.getWindowManager().getDefaultDisplay().getSize(screenSize);
		// 0.55 of the folder drop distance.
		edgeThreshold = res.getDimensionPixelSize(R.dimen.folder_drop_distance) * 0.55F;
		setMotionEventSplittingEnabled(true);
		dragController = new DragController(launcher);
		// From API 16 the workspace is marked important for accessibility unless that was already
		// set explicitly.
		if (SdkVersionCheck.isAtLeast(16)) {
			if (getImportantForAccessibility() == View.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
				setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
			}
		}
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// A child claiming the gesture cancels any long press pending on the current page.
		if (disallowIntercept) {
			getCurrentLayout().cancelLongPress();
		}
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	/**
	 * Never intercepts on its own. An up or pointer-up that did not start on an occupied cell is
	 * sent to the wallpaper as a tap or secondary tap at the absolute screen position; a
	 * pointer-up never equals ACTION_UP, so it becomes the secondary tap.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				break;

			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
				if (!this.getCurrentLayout().lastDownOnOccupiedCell()) {
					getLocationOnScreen(screenLocation);
					int pointerIndex = ev.getActionIndex();
					screenLocation[0] += (int) ev.getX(pointerIndex);
					screenLocation[1] += (int) ev.getY(pointerIndex);
					String command;
					if (action == MotionEvent.ACTION_UP) {
						command = WallpaperManager.COMMAND_TAP;
					} else {
						command = WallpaperManager.COMMAND_SECONDARY_TAP;
					}
					wallpaperManager.sendWallpaperCommand(getWindowToken(), command, screenLocation[0], screenLocation[1], 0, null);
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		// Unhandled focus moves go on only when not shrunk and drags are allowed.
		if (!isShrunk() && allowsDragTarget()) {
			return super.dispatchUnhandledMove(focused, direction);
		}

		return false;
	}

}
