/*
 * Reuses one Paint, so every call sets its style, color and width again.
 */
package com.aldador.tile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws an outline around a preview bitmap: a one-pixel line, with a wider glow when asked.
 */
public class OutlineDrawer {
	private final Paint paint = new Paint();

	public void applyOutline(Bitmap bitmap, Canvas canvas, int outlineColor, int glowColor, boolean glow) {
		paint.setStyle(Paint.Style.STROKE);
		if (glow) {
			paint.setColor(glowColor);
			paint.setStrokeWidth(3);
			// The 3-pixel stroke is centred on a rect inset by one pixel, so it covers the
			// outermost three pixels; the one-pixel line is then drawn over it.
			canvas.drawRect(1, 1, bitmap.getWidth() - 2, bitmap.getHeight() - 2, paint);
		}
		paint.setColor(outlineColor);
		paint.setStrokeWidth(1);
		canvas.drawRect(0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1, paint);
	}
}
