/*
 * Shows a single color over a checkerboard on a dark grey frame, so a translucent color lets the
 * pattern show through. The color is kept as the image view's tag and drawn as a 1x1 bitmap that
 * FIT_XY stretches to fill the view.
 */
package com.aldador.tile.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aldador.tile.colorpicker.CheckerboardDrawable;

/** Super simple color preview thumbnail widget */
public class ColorThumbnail extends FrameLayout {

	private ImageView preview;

	public ColorThumbnail(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorThumbnail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		int grey = 0xff222222;
		setBackgroundColor(grey);

		preview = new ImageView(context);
		FrameLayout.LayoutParams lp = new LayoutParams(
			LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT,
			Gravity.CENTER
		);
		preview.setScaleType(ImageView.ScaleType.FIT_XY);
		preview.setBackgroundDrawable(new CheckerboardDrawable(getContext()));
		addView(preview, lp);
	}

	/**
	 * Reads back the tag that setColor stores. Before any setColor call the tag is null, and
	 * unboxing it throws NullPointerException.
	 */
	public int getColor() {
		return (Integer) preview.getTag();
	}

	public void setColor(int color) {
		preview.setTag(Integer.valueOf(color));
		// A new one-pixel bitmap is made on every call and filled entirely with the color.
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		preview.setImageBitmap(bitmap);
	}
}
