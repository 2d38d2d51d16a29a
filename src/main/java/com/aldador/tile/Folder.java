package com.aldador.tile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * An open folder over the pages.
 */
public class Folder extends LinearLayout {
	private FolderInfo info;

	public Folder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FolderInfo getInfo() {
		return info;
	}

	public void completeDragExit() {
	}
}
