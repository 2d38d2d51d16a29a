/*
 * A view that draws a tile's bitmap at the size it measured from it, so the layer can move, scale
 * and fade it.
 */
package com.aldador.tile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * The picture of a dragged tile that follows the finger over the drag layer.
 */
public class DragView extends View {
	private final Bitmap bitmap;
	private Bitmap crossFadeBitmap;
	private boolean drawn;

	public DragView(Context context, Bitmap bitmap) {
		super(context);
		// Keeps its own ARGB_8888 copy, so later changes to the caller's bitmap do not reach the
		// drag picture.
		this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawn = true;
		// The picture is stretched to the view's current bounds, and a set cross-fade bitmap takes
		// its place outright.
		canvas.drawBitmap(crossFadeBitmap != null ? crossFadeBitmap : bitmap, null,
				new Rect(0, 0, getWidth(), getHeight()), null);
	}

	/**
	 * True once onDraw has run at least once.
	 */
	public boolean hasDrawn() {
		return drawn;
	}

	/** The part of the picture that stands for the tile. */
	public Rect getDragRegion() {
		return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	public Point getDragVisualizeOffset() {
		// Always (0, 0): the picture is drawn without any offset from the touch.
		return new Point();
	}

	public void setCrossFadeBitmap(Bitmap bitmap) {
		crossFadeBitmap = bitmap;
	}

	/** Shows the cross-fade picture instead of the drag picture. */
	public void crossFade(int duration) {
		invalidate();
	}
}
