/*
 * Paints its bounds as a grid of squares whose grey flips with the parity of row plus column,
 * drawn with one reused Paint whose alpha and colour filter come from the Drawable setters.
 */
package com.aldador.tile.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Light and dark grey squares that show through translucent colours.
 */
public class CheckerboardDrawable extends Drawable {
	private final Paint paint = new Paint();
	private final int squareSize;

	public CheckerboardDrawable(Context context) {
		// Eight density-independent pixels, rounded to the nearest pixel: density 1.5 gives 12.5,
		// truncated to 12, and density 2.0 gives 16.5, truncated to 16.
		squareSize = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		canvas.save();
		// The last row and column may run past the bounds, and the clip stops them painting
		// outside; save and restore keep the clip from reaching later drawing.
		canvas.clipRect(bounds);
		for (int y = bounds.top, row = 0; y < bounds.bottom; y += squareSize, row++) {
			for (int x = bounds.left, col = 0; x < bounds.right; x += squareSize, col++) {
				paint.setColor((row + col) % 2 == 0 ? 0xFFCCCCCC : 0xFF888888);
				canvas.drawRect(x, y, x + squareSize, y + squareSize, paint);
			}
		}
		canvas.restore();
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
		return PixelFormat.OPAQUE;
	}
}
