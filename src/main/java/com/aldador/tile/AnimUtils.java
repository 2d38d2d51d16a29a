/*
 * Passes straight through to ObjectAnimator.ofFloat, animating the named float property of target
 * through the values.
 */
package com.aldador.tile;

import android.animation.ObjectAnimator;

/**
 * Creates the animators the home screen uses.
 */
public class AnimUtils {
	public static ObjectAnimator ofFloat(Object target, String property, float... values) {
		return ObjectAnimator.ofFloat(target, property, values);
	}
}
