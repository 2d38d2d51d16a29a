/*
 * A ViewPager that ignores touch unless it is enabled, which it is not by default. While touch is
 * off, pages change only through code such as setCurrentItem.
 */
package com.aldador.tile.wizard;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class StubbornViewPager extends ViewPager {
	private boolean touchEnabled = false;

	public StubbornViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StubbornViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Returning false here and in onTouchEvent keeps swipes away from the pager while touch is
		// off.
		return touchEnabled ? super.onInterceptTouchEvent(e) : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return touchEnabled ? super.onTouchEvent(e) : false;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}
}
