/*
 * Callback a drag's start is reported to, with the touch point.
 */
package com.aldador.tile;

import android.graphics.PointF;

import compat.SdkVersionCheck;

/**
 * Told when a drag starts.
 */
public interface DragListener {
	void onDragStart(SdkVersionCheck dragObject, PointF point);
}
