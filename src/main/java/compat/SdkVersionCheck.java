/*
 * isAtLeast compares Build.VERSION.SDK_INT with the given level, so isAtLeast(21) is true on API
 * 21 and above. The drag fields are public and mutable, read and written directly by callers, and
 * nothing here resets them.
 */
package compat;

import android.os.Build;

import com.aldador.tile.DragOrigin;
import com.aldador.tile.DragView;

/**
 * Tells whether the device runs at least a given API level. An instance is also the state of one
 * drag, handed to every drop callback.
 */
public class SdkVersionCheck {
	/** The touch point in drag-layer coordinates. */
	public int x, y;
	/** Where the touch sits inside the drag view. */
	public int xOffset, yOffset;
	public boolean dragComplete;
	public boolean deferCleanup;
	public Runnable postAnimationRunnable;
	public DragView dragView;
	/** The dragged item, an ItemInfo. */
	public Object dragInfo;
	public DragOrigin dragSource;

	public static boolean isAtLeast(int api) {
		return Build.VERSION.SDK_INT >= api;
	}
}
