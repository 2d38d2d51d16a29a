package com.aldador.tile;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

/**
 * Creates the animators the home screen uses.
 */
public class AnimUtils {
	public static AnimatorSet createAnimatorSet() {
		return new AnimatorSet();
	}

	public static ObjectAnimator ofFloat(Object target, String property, float... values) {
		return ObjectAnimator.ofFloat(target, property, values);
	}
}
