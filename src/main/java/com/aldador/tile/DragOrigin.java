/*
 * Callback by which the place a drag left learns where and whether the drop landed.
 */
package com.aldador.tile;

import android.view.View;

import compat.SdkVersionCheck;

/**
 * Where a drag started; told how the drop ended.
 */
public interface DragOrigin {
	void onDropCompleted(View target, SdkVersionCheck dragObject, boolean success, boolean done);
}
