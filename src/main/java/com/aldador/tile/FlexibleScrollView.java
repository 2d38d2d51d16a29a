/*
 * A touch first passes onInterceptTouchEvent, which takes it once it moves past the slop.
 * onTouchEvent then moves the content through overScrollBy, which lands in onOverScrolled and
 * scrollTo. On lift, release picks a snap hook, a spring back or a fling. Flings, spring backs and
 * smooth scrolls run on the OverScroller, and computeScroll advances them frame by frame. dragging
 * and lastMotion are shared by both touch methods, and the axis flag is shared by every instance.
 */
package com.aldador.tile;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * Scrolls its one child along X when horizontalScrolling is set, else along Y. Drags start past
 * the touch slop, flings are held between the minimum and maximum velocity, and both may carry
 * past the ends by the overscroll and overfling distances. A drag released past an end while
 * snapping is enabled calls onSnapScroll (horizontal) or onSnapScrollBack (vertical), with true
 * for the far end; when the hook does not handle it, the view springs back.
 */
public abstract class FlexibleScrollView extends FrameLayout {
	/**
	 * Static, so setting it switches the scroll axis of every instance at once.
	 */
	public static boolean horizontalScrolling;
	/**
	 * Only when true are the snap hooks asked about a release past an end.
	 */
	public boolean snapEnabled;
	protected int overScrollDistance;
	private final int overFlingDistance;
	private final int touchSlop;
	private final int minVelocity;
	private final int maxVelocity;
	private final OverScroller scroller;
	private VelocityTracker velocityTracker;
	private boolean dragging;
	private float lastMotion;

	public FlexibleScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new OverScroller(context);
		SharedPreferences prefs = context.getSharedPreferences(LauncherApplication.getSharedPreferencesName(),
				Context.MODE_PRIVATE);
		float density = context.getResources().getDisplayMetrics().density;
		// Distances are stored in dp and turned into pixels here: 60 at density 2.0 gives 120 px.
		overScrollDistance = (int) (prefs.getInt("user_overscroll", 60) * density);
		overFlingDistance = (int) (prefs.getInt("user_overfling", 60) * density);
		// Slop is also dp-based: 16 at density 2.0 means a move must exceed 32 px to start a drag.
		touchSlop = (int) (prefs.getInt("user_scroll_sensitivity", 16) * density);
		// Velocities are in pixels per second and are not scaled by density.
		minVelocity = prefs.getInt("user_minscroll", 120);
		maxVelocity = prefs.getInt("user_maxscroll", 19000);
	}

	protected boolean onSnapScroll(boolean pastEnd) {
		return false;
	}

	protected boolean onSnapScrollBack(boolean pastEnd) {
		return false;
	}

	public int getMaxScrollX() {
		View child = getChildAt(0);
		// Content length minus the padded view length, never below 0: a 3000-wide child in a 1080
		// view with 40 padding each side gives 2000.
		return child == null ? 0 : Math.max(0, child.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	public int getMaxScrollY() {
		View child = getChildAt(0);
		return child == null ? 0 : Math.max(0, child.getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
	}

	private float position(MotionEvent ev) {
		return horizontalScrolling ? ev.getX() : ev.getY();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastMotion = position(ev);
			// A press during a running fling or spring back is taken at once, so the finger can
			// stop it.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(position(ev) - lastMotion) > touchSlop) {
				dragging = true;
				lastMotion = position(ev);
				if (getParent() != null) {
					// Once scrolling, parents may no longer steal the gesture.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Made on the first touch and recycled by endDrag, so each gesture tracks its own
		// movements.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.abortAnimation();
			lastMotion = position(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// Finger position falling gives a positive delta and scrolls forward: lastMotion 300
			// and a move to 250 scroll forward 50.
			int delta = (int) (lastMotion - position(ev));
			if (!dragging && Math.abs(delta) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// lastMotion is updated only after the delta is taken, so the first step covers
				// the whole distance since the press, slop included.
				lastMotion = position(ev);
				overScrollBy(horizontalScrolling ? delta : 0, horizontalScrolling ? 0 : delta, getScrollX(), getScrollY(),
						getMaxScrollX(), getMaxScrollY(), horizontalScrolling ? overScrollDistance : 0,
						horizontalScrolling ? 0 : overScrollDistance, true);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				// Units of 1000 give pixels per second, capped at maxVelocity.
				velocityTracker.computeCurrentVelocity(1000, maxVelocity);
				release((int) (horizontalScrolling ? velocityTracker.getXVelocity() : velocityTracker.getYVelocity()));
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			springBack();
			endDrag();
			break;
		}
		return true;
	}

	private void release(int velocity) {
		int scroll = horizontalScrolling ? getScrollX() : getScrollY();
		int max = horizontalScrolling ? getMaxScrollX() : getMaxScrollY();
		// Beyond the maximum is the far end (true); below 0 is the near end (false).
		boolean pastEnd = scroll > max;
		if (scroll < 0 || pastEnd) {
			boolean handled = snapEnabled && (horizontalScrolling ? onSnapScroll(pastEnd) : onSnapScrollBack(pastEnd));
			if (!handled) {
				springBack();
			}
		} else if (Math.abs(velocity) > minVelocity) {
			if (horizontalScrolling) {
				// Negated because a finger moving towards higher coordinates should move the
				// scroll towards lower ones.
				flingX(-velocity);
			} else {
				flingY(-velocity);
			}
		}
	}

	private void endDrag() {
		dragging = false;
		velocityTracker.recycle();
		velocityTracker = null;
	}

	private void springBack() {
		// springBack returns true only when the position is outside the range and an animation
		// started.
		if (scroller.springBack(getScrollX(), getScrollY(), 0, getMaxScrollX(), 0, getMaxScrollY())) {
			postInvalidateOnAnimation();
		}
	}

	public void flingX(int velocity) {
		scroller.fling(getScrollX(), getScrollY(), velocity, 0, 0, getMaxScrollX(), 0, 0, overFlingDistance, 0);
		postInvalidateOnAnimation();
	}

	public void flingY(int velocity) {
		scroller.fling(getScrollX(), getScrollY(), 0, velocity, 0, 0, 0, getMaxScrollY(), 0, overFlingDistance);
		postInvalidateOnAnimation();
	}

	public void smoothScrollToX(int x) {
		scroller.startScroll(getScrollX(), getScrollY(), x - getScrollX(), 0);
		postInvalidateOnAnimation();
	}

	public void smoothScrollToY(int y) {
		scroller.startScroll(getScrollX(), getScrollY(), 0, y - getScrollY());
		postInvalidateOnAnimation();
	}

	/** Scrolls half the view's width towards FOCUS_LEFT or FOCUS_RIGHT; false at that end. */
	public boolean arrowScrollHorizontal(int direction) {
		return arrowScroll(true, direction == FOCUS_RIGHT);
	}

	/** Scrolls half the view's height towards FOCUS_UP or FOCUS_DOWN; false at that end. */
	public boolean arrowScrollVertical(int direction) {
		return arrowScroll(false, direction == FOCUS_DOWN);
	}

	private boolean arrowScroll(boolean horizontal, boolean forward) {
		int scroll = horizontal ? getScrollX() : getScrollY();
		// Half a view length per key: a width of 1000 at scroll 0 with a maximum of 2000 targets
		// 500; at scroll 2000 going forward the target stays 2000, so nothing scrolls.
		int step = (forward ? 1 : -1) * (horizontal ? getWidth() : getHeight()) / 2;
		int target = Math.max(0, Math.min(scroll + step, horizontal ? getMaxScrollX() : getMaxScrollY()));
		if (target == scroll) {
			return false;
		}
		if (horizontal) {
			smoothScrollToX(target);
		} else {
			smoothScrollToY(target);
		}
		return true;
	}

	/** An arrow key that finds no view to focus scrolls along the scroll axis instead. */
	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		return horizontalScrolling ? arrowScrollHorizontal(direction) : arrowScrollVertical(direction);
	}

	/** A tile that takes the focus is scrolled into view, moving the pages as little as it can. */
	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		Rect rect = new Rect();
		focused.getDrawingRect(rect);
		offsetDescendantRectToMyCoords(focused, rect);
		if (horizontalScrolling) {
			smoothScrollToX(scrollInto(getScrollX(), getWidth(), rect.left, rect.right, getMaxScrollX()));
		} else {
			smoothScrollToY(scrollInto(getScrollY(), getHeight(), rect.top, rect.bottom, getMaxScrollY()));
		}
	}

	private static int scrollInto(int scroll, int length, int start, int end, int max) {
		// Scrolls forward just enough to show the end, else back to the start if it lies before
		// the scroll. With scroll 0 and length 1000, a tile spanning 1200 to 1400 gives 400; with
		// scroll 200, one from 100 to 300 gives 100.
		int target = end > scroll + length ? end - length : Math.min(start, scroll);
		return Math.max(0, Math.min(target, max));
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int oldX = getScrollX();
			int oldY = getScrollY();
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();
			if (oldX != x || oldY != y) {
				// Unlike drags, animation frames may overshoot by the overfling distance on both
				// axes.
				overScrollBy(x - oldX, y - oldY, oldX, oldY, getMaxScrollX(), getMaxScrollY(), overFlingDistance,
						overFlingDistance, false);
			}
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.scrollTo(scrollX, scrollY);
		// Hitting the overscroll limit during an animation turns it into a spring back towards the
		// range.
		if (!scroller.isFinished() && (clampedX || clampedY)) {
			scroller.springBack(scrollX, scrollY, 0, getMaxScrollX(), 0, getMaxScrollY());
		}
	}
}
