package com.aldador.tile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.view.View;

import java.util.ArrayList;

/**
 * Runs drags of tiles: it knows the drop targets and hands each one the drag.
 */
public class ItemController {
	private final Launcher launcher;
	private final ArrayList<DropTarget> dropTargets = new ArrayList<DropTarget>();
	private IBinder windowToken;

	public ItemController(Launcher launcher) {
		this.launcher = launcher;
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

	/** Draws the view as it looks now into a new bitmap. */
	public static Bitmap createDragBitmap(View view) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(-view.getScrollX(), -view.getScrollY());
		view.draw(canvas);
		return bitmap;
	}

	public void startDrag(Bitmap bitmap, int left, int top, DragOrigin origin, Object dragInfo, float scale) {
	}
}
