/*
 * Runs as the last step of a drop animation, with both parts optional: the dropped view becomes
 * visible first, then the finishing action runs.
 */
package com.aldador.tile;

import android.view.View;

/**
 * Ends a drop animation: shows the dropped view, then runs what the drop asked for.
 */
public class AnimationEndAction implements Runnable {
	private final View destChild;
	private final Runnable finish;

	public AnimationEndAction(View destChild, Runnable finish) {
		this.destChild = destChild;
		this.finish = finish;
	}

	@Override
	public void run() {
		if (destChild != null) {
			destChild.setVisibility(View.VISIBLE);
		}
		if (finish != null) {
			finish.run();
		}
	}
}
