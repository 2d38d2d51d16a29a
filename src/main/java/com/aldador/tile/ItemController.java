package com.aldador.tile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import compat.SdkVersionCheck;

import java.util.ArrayList;

/**
 * Runs drags of tiles. While a drag runs, the drag layer hands it the touch events: the drag
 * view follows the finger, the drop target under it is told of the drag, a rest near the end of
 * the pages scrolls them, and a page marker of the launch bar under the finger shows its page.
 * On release the target under the finger gets onDragExit, then acceptDrop, and when it accepts,
 * onDragOver, the drop; the origin then hears how it went.
 */
public class ItemController implements DragObject.OnAlarmListener {
	private static final int SCROLL_DELAY = 500;
	private final Launcher launcher;
	private final ArrayList<DropTarget> dropTargets = new ArrayList<DropTarget>();
	private final DragObject scrollAlarm = new DragObject();
	private final int[] location = new int[2];
	private final Rect rect = new Rect();
	private IBinder windowToken;
	private DragScroller dragScroller;
	/** The running drag, or null. */
	public SdkVersionCheck dragObject;
	private DropTarget lastTarget;
	/** +1 while the finger rests near the end of the pages, -1 near their start. */
	private int scrollDirection;
	private int downX, downY;

	public ItemController(Launcher launcher) {
		this.launcher = launcher;
		scrollAlarm.setListener(this);
	}

	public void addDropTarget(DropTarget target) {
		dropTargets.add(target);
	}

	public void removeDropTarget(DropTarget target) {
		dropTargets.remove(target);
	}

	public void setWindowToken(IBinder token) {
		windowToken = token;
	}

	public void setDragScroller(DragScroller scroller) {
		dragScroller = scroller;
	}

	/** Draws the view as it looks now into a new bitmap. */
	public static Bitmap createDragBitmap(View view) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(-view.getScrollX(), -view.getScrollY());
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * Starts a drag of dragInfo, shown as the bitmap at left, top in the drag layer; the finger
	 * keeps the place in it where it went down.
	 */
	public void startDrag(Bitmap bitmap, int left, int top, DragOrigin origin, Object dragInfo, float scale) {
		SdkVersionCheck d = new SdkVersionCheck();
		d.dragSource = origin;
		d.dragInfo = dragInfo;
		d.dragView = new DragView(launcher, bitmap);
		d.xOffset = downX - left;
		d.yOffset = downY - top;
		launcher.getDragLayer().addView(d.dragView, new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
		dragObject = d;
		lastTarget = null;
		moveTo(downX, downY);
	}

	public boolean isDragging() {
		return dragObject != null;
	}

	/** Notes where each gesture starts; takes the events over while a drag runs. */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = (int) ev.getX();
			downY = (int) ev.getY();
		}
		return isDragging();
	}

	public boolean onTouchEvent(MotionEvent ev) {
		if (!isDragging()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			moveTo((int) ev.getX(), (int) ev.getY());
			break;
		case MotionEvent.ACTION_UP:
			drop((int) ev.getX(), (int) ev.getY());
			break;
		case MotionEvent.ACTION_CANCEL:
			drop(-1, -1);
			break;
		}
		return true;
	}

	private DropTarget findTarget(int x, int y) {
		for (int i = dropTargets.size() - 1; i >= 0; i--) {
			DropTarget target = dropTargets.get(i);
			View view = (View) target;
			location[0] = location[1] = 0;
			target.getLocationInDragLayer(location);
			if (target.isDropEnabled() && view.isShown() && x >= location[0] && y >= location[1]
					&& x < location[0] + view.getWidth() && y < location[1] + view.getHeight()) {
				return target;
			}
		}
		return null;
	}

	private void moveTo(int x, int y) {
		SdkVersionCheck d = dragObject;
		d.x = x;
		d.y = y;
		d.dragView.setTranslationX(x - d.xOffset);
		d.dragView.setTranslationY(y - d.yOffset);
		DropTarget target = findTarget(x, y);
		if (target != lastTarget) {
			if (lastTarget != null) {
				lastTarget.onDragExit(d);
			}
			if (target != null) {
				target.onDragEnter(d);
			}
			lastTarget = target;
		}
		if (target != null) {
			target.onDragHover(d);
		}
		checkScrollEdge(target, x, y);
		hoverLaunchBar(x, y);
	}

	/** Arms the scroll alarm while the finger rests in the first or last eighth of the pages. */
	private void checkScrollEdge(DropTarget target, int x, int y) {
		int direction = 0;
		if (target == dragScroller) {
			View pages = (View) target;
			int length = FlexibleScrollView.horizontalScrolling ? pages.getWidth() : pages.getHeight();
			int position = (FlexibleScrollView.horizontalScrolling ? x : y) - location[FlexibleScrollView.horizontalScrolling ? 0 : 1];
			direction = position < length / 8 ? -1 : position > length - length / 8 ? 1 : 0;
		}
		if (direction != scrollDirection) {
			scrollDirection = direction;
			scrollAlarm.cancel();
			if (direction != 0) {
				scrollAlarm.schedule(SCROLL_DELAY);
			}
		}
	}

	@Override
	public void onAlarm(DragObject alarm) {
		if (scrollDirection > 0) {
			dragScroller.scrollForward();
		} else {
			dragScroller.scrollBackward();
		}
		alarm.schedule(SCROLL_DELAY);
	}

	/** A page marker under the finger acts as if it were tapped. */
	private void hoverLaunchBar(int x, int y) {
		LaunchBar bar = (LaunchBar) launcher.findViewById(R.id.launch_bar);
		for (int i = 0; bar.isShown() && i < bar.getChildCount(); i++) {
			View marker = bar.getChildAt(i);
			launcher.getDragLayer().getDescendantRectRelativeToSelf(marker, rect);
			if (marker.getTag() != null && !marker.isSelected() && rect.contains(x, y)) {
				marker.performClick();
			}
		}
	}

	private void drop(int x, int y) {
		SdkVersionCheck d = dragObject;
		scrollAlarm.cancel();
		scrollDirection = 0;
		d.x = x;
		d.y = y;
		DropTarget target = findTarget(x, y);
		if (lastTarget != null && lastTarget != target) {
			lastTarget.onDragExit(d);
		}
		boolean accepted = false;
		if (target != null) {
			target.onDragExit(d);
			accepted = target.acceptDrop(d);
			if (accepted) {
				d.deferCleanup = true;
				target.onDragOver(d);
			}
		}
		d.dragComplete = true;
		dragObject = null;
		lastTarget = null;
		d.dragSource.onDropCompleted((View) target, d, accepted, accepted);
		if (!accepted || !d.deferCleanup) {
			launcher.getDragLayer().removeView(d.dragView);
		}
	}
}
