/*
 * Maps points and rects from any descendant into its own space, frames the edited tile, filters
 * touches and runs the drop animations. Touches go first to the ItemController from
 * setItemController, which must be set before any touch arrives. Otherwise a press outside a shown
 * frame or folder is taken here, and its lift closes the overlays. Every drop animation goes
 * through animateView, fed with start and end points and scale by the helpers below it.
 */
package com.aldador.tile;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * The Launcher's root view: drags and drop animations are drawn on it, above the pages.
 */
public class DragLayer extends FrameLayout {
	private static final int DROP_DURATION = 250;
	/**
	 * Scratch point for getDescendantRectRelativeToSelf, reused on every call to avoid allocating.
	 */
	private final int[] location = new int[2];
	/**
	 * Scratch rect shared by touch interception and animateViewIntoPositionFrom; each fills it
	 * just before reading it.
	 */
	private final Rect rect = new Rect();
	private ItemController itemController;

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Maps a point in the descendant's coordinates to this layer's, in place, and returns the
	 * descendant's total scale.
	 */
	public float getDescendantCoordRelativeToSelf(View descendant, int[] coord) {
		float[] point = { coord[0], coord[1] };
		float scale = 1f;
		View view = descendant;
		// Walks from the descendant up to this layer, applying each view's transform matrix, then
		// its position in its parent. For example, point 10 in a view at left 100, inside a parent
		// at left 0 scrolled by 40, ends at 10 + 100 - 40 = 70.
		while (view != this) {
			view.getMatrix().mapPoints(point);
			scale *= view.getScaleX();
			// The descendant's own scroll is skipped because the point is already in its
			// coordinates; each ancestor's scroll shifts everything it holds.
			point[0] += view.getLeft() - (view == descendant ? 0 : view.getScrollX());
			point[1] += view.getTop() - (view == descendant ? 0 : view.getScrollY());
			ViewParent parent = view.getParent();
			// Reaching the view root without meeting this layer stops the walk and keeps the point
			// mapped so far.
			if (!(parent instanceof View)) {
				break;
			}
			view = (View) parent;
		}
		coord[0] = Math.round(point[0]);
		coord[1] = Math.round(point[1]);
		return scale;
	}

	public float getDescendantRectRelativeToSelf(View descendant, Rect out) {
		location[0] = location[1] = 0;
		float scale = getDescendantCoordRelativeToSelf(descendant, location);
		// Size is the view's size times the accumulated scaleX, so a view 200 wide under a 0.5
		// scale gives a rect 100 wide.
		out.set(location[0], location[1], (int) (location[0] + descendant.getWidth() * scale),
				(int) (location[1] + descendant.getHeight() * scale));
		return scale;
	}

	public void getViewRectRelativeToSelf(View view, Rect out) {
		getDescendantRectRelativeToSelf(view, out);
	}

	/**
	 * Maps a point of the descendant, such as a cell's corner on a page, to this layer, where the
	 * drop animation flies to, in place; returns the descendant's total scale.
	 */
	public float mapCoordToDescendant(View descendant, int[] coord) {
		return getDescendantCoordRelativeToSelf(descendant, coord);
	}

	public void setItemController(ItemController controller) {
		itemController = controller;
	}

	/**
	 * A running drag takes the touch events. While a tile is edited, a touch outside its frame
	 * goes no further and ends the editing when lifted; an open folder closes the same way.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A drag in progress wins over the frame and folder checks below.
		if (itemController.onInterceptTouchEvent(ev)) {
			return true;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Only on a press, and only the first shown frame or folder in child order decides.
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if ((child instanceof AppMoveAndResizeFrame || child instanceof Folder) && child.isShown()) {
					getDescendantRectRelativeToSelf(child, rect);
					// Intercepting a press outside it sends the rest of the gesture to
					// onTouchEvent, so the touch never reaches the pages.
					return !rect.contains((int) ev.getX(), (int) ev.getY());
				}
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (itemController.onTouchEvent(ev)) {
			return true;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			((Launcher) getContext()).closeOverlays();
		}
		// Always consumes, so this layer keeps receiving the gesture until its lift.
		return true;
	}

	/** Frames the edited tile. */
	public void addResizeFrame(View child, CellLayout layout) {
		addView(new AppMoveAndResizeFrame((Launcher) getContext(), child, layout));
	}

	public void clearResizeFrames() {
		// Walks backwards so that removing a child does not shift the indexes still to be visited.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (getChildAt(i) instanceof AppMoveAndResizeFrame) {
				removeViewAt(i);
			}
		}
	}

	/**
	 * Moves the drag view from one point to another, scaling and fading it, then takes it away
	 * unless the end style is 2 and runs onComplete.
	 */
	public void animateView(final DragView view, int fromX, int fromY, int toX, int toY, float finalAlpha, float scaleX,
			float scaleY, final Runnable onComplete, final int animationEndStyle, int duration, View anchor) {
		// Scaling about the top-left corner keeps that corner on the target point while the view
		// shrinks or grows.
		view.setPivotX(0);
		view.setPivotY(0);
		view.setTranslationX(fromX);
		view.setTranslationY(fromY);
		view.animate().translationX(toX).translationY(toY).scaleX(scaleX).scaleY(scaleY).alpha(finalAlpha)
				.setDuration(duration).withEndAction(new Runnable() {
					@Override
					public void run() {
						// End style 2 leaves the drag view attached; any other style removes it
						// before onComplete runs.
						if (animationEndStyle != 2) {
							removeView(view);
						}
						if (onComplete != null) {
							onComplete.run();
						}
					}
				});
	}

	/** Moves the drag view onto the child, then shows the child. */
	public void animateViewIntoPosition(DragView view, View child, Runnable onComplete) {
		animateViewIntoPositionFrom(view, child, onComplete, null);
	}

	public void animateViewIntoPositionFrom(DragView view, View child, Runnable onComplete, View anchor) {
		getDescendantRectRelativeToSelf(child, rect);
		// Scales the drag view to the child's on-screen width, e.g. 150 / 300 = 0.5; the max of 1
		// keeps an unmeasured view from dividing by zero.
		float scale = (float) rect.width() / Math.max(1, view.getWidth());
		animateView(view, (int) view.getTranslationX(), (int) view.getTranslationY(), rect.left, rect.top, 1f, scale,
				scale, new AnimationEndAction(child, onComplete), 0, DROP_DURATION, anchor);
	}

	public void animateViewToPoint(DragView view, int[] to, Runnable onComplete, int duration) {
		// Keeps full opacity and size, and removes the view at the end.
		animateView(view, (int) view.getTranslationX(), (int) view.getTranslationY(), to[0], to[1], 1f, 1f, 1f, onComplete,
				0, duration, null);
	}
}
