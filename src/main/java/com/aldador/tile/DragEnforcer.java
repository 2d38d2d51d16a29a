/*
 * Counts drag enters against exits for one drop target and logs an error under the given tag
 * whenever the count leaves the 0/1 pattern.
 */
package com.aldador.tile;

import android.content.Context;
import android.util.Log;

/**
 * Checks that every drag enter is matched by one exit, and logs under its tag when not.
 */
public class DragEnforcer {
	private final String tag;
	private int dragParity;

	public DragEnforcer(Context context, String tag) {
		this.tag = tag;
	}

	public void onDragEnter() {
		// The count is never reset, so two enters in a row log 2, and every later call logs as
		// well until the count returns to the 0/1 pattern.
		if (++dragParity != 1) {
			Log.e(tag, "onDragEnter: drag contract violated: " + dragParity);
		}
	}

	public void onDragExit() {
		if (--dragParity != 0) {
			Log.e(tag, "onDragExit: drag contract violated: " + dragParity);
		}
	}
}
