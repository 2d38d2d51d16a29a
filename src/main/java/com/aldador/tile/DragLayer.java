package com.aldador.tile;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * The Launcher's root view: drags and drop animations are drawn on it, above the pages.
 */
public class DragLayer extends FrameLayout {
	private final int[] location = new int[2];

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
		while (view != this) {
			view.getMatrix().mapPoints(point);
			scale *= view.getScaleX();
			point[0] += view.getLeft() - (view == descendant ? 0 : view.getScrollX());
			point[1] += view.getTop() - (view == descendant ? 0 : view.getScrollY());
			ViewParent parent = view.getParent();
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
		out.set(location[0], location[1], (int) (location[0] + descendant.getWidth() * scale),
				(int) (location[1] + descendant.getHeight() * scale));
		return scale;
	}

	public void getViewRectRelativeToSelf(View view, Rect out) {
		getDescendantRectRelativeToSelf(view, out);
	}

	/**
	 * Maps a point in this layer's coordinates to the descendant's, in place, and returns the
	 * descendant's total scale.
	 */
	public float mapCoordToDescendant(View descendant, int[] coord) {
		int[] origin = new int[2];
		float scale = getDescendantCoordRelativeToSelf(descendant, origin);
		coord[0] = Math.round((coord[0] - origin[0]) / scale);
		coord[1] = Math.round((coord[1] - origin[1]) / scale);
		return scale;
	}

	public void addResizeFrame(View child, CellLayout layout) {
	}

	public void clearResizeFrames() {
	}

	public void animateView(DragView view, int fromX, int fromY, int toX, int toY, float finalAlpha, float scaleX,
			float scaleY, Runnable onComplete, int animationEndStyle, int duration, View anchor) {
		onComplete.run();
	}

	public void animateViewIntoPosition(DragView view, View child, Runnable onComplete) {
		onComplete.run();
	}

	public void animateViewIntoPositionFrom(DragView view, View child, Runnable onComplete, View anchor) {
		onComplete.run();
	}

	public void animateViewToPoint(DragView view, int[] to, Runnable onComplete, int duration) {
		onComplete.run();
	}
}
