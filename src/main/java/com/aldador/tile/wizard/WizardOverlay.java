/*
 * A frame that takes its parent's full size. It sizes each child to the parent's space minus
 * padding, capped at 600 by 438 density-independent pixels, and centers each child.
 */
package com.aldador.tile.wizard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.aldador.tile.LauncherApplication;

public class WizardOverlay extends FrameLayout {
	/**
	 * Field order matters here: density must be set before maxWidth and maxHeight, which use it.
	 */
	private float density = LauncherApplication.getDensity();
	private int maxWidth = toPixels(600);
	private int maxHeight = toPixels(438);

	/**
	 * Rounds to the nearest pixel. For example, 600 dp at density 1.5 gives (int)(900.5), which is
	 * 900.
	 */
	private int toPixels(int dp) {
		return (int) (dp * density + 0.5f);
	}

	public WizardOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Falls back to normal measuring when either size is 0 or when there are no children.
		if (parentWidth > 0 && parentHeight > 0 && getChildCount() != 0) {
			int w = parentWidth - getPaddingLeft() - getPaddingRight();
			int h = parentHeight - getPaddingTop() - getPaddingBottom();
			// For example, at density 2.0 a 1600-pixel-wide space with no padding is capped at
			// 1200 pixels.
			w = w > maxWidth ? maxWidth : w;
			h = h > maxHeight ? maxHeight : h;

			int widthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
			int heightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
			for (int i = 0; i < getChildCount(); ++i) {
				View child = getChildAt(i);
				android.view.ViewGroup.LayoutParams childLp = child.getLayoutParams();
				if (childLp != null && childLp instanceof FrameLayout.LayoutParams) {
					((FrameLayout.LayoutParams) childLp).gravity = Gravity.CENTER;
				}

				child.measure(widthSpec, heightSpec);
			}

			// Takes the parent's full size, whatever size the children were given.
			setMeasuredDimension(parentWidth, parentHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
