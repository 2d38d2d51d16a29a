package com.aldador.tile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap scaled to its bounds. Built from a Workspace, it instead holds the wallpaper
 * offsets that the Workspace eases towards their final values on each draw.
 */
public class IconDrawable extends Drawable {
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Bitmap bitmap;

	public Workspace workspace;
	public float offsetX, offsetY;
	public float finalOffsetX, finalOffsetY;
	/** Easing speed of the vertical offset per 33 ms. */
	public float verticalSpeed;
	public long lastUpdateTime;
	public boolean animating;

	public IconDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public IconDrawable(Workspace workspace) {
		this.workspace = workspace;
		// The pages scroll the wallpaper sideways only, so it stays centred vertically.
		offsetY = finalOffsetY = 0.5f;
		verticalSpeed = 0.5f;
	}

	@Override
	public void draw(Canvas canvas) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, null, getBounds(), paint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap != null ? bitmap.getWidth() : -1;
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap != null ? bitmap.getHeight() : -1;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
