package com.aldador.tile;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import compat.SdkVersionCheck;

/**
 * The tile of a folder on a page.
 */
public class FolderIcon extends LinearLayout {
	private boolean textVisible = true;

	public FolderIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static FolderIcon create(Launcher launcher, CellLayout parent, FolderInfo info, BitmapLoader bitmapLoader) {
		FolderIcon icon = new FolderIcon(launcher, null);
		icon.setTag(info);
		return icon;
	}

	public boolean getTextVisible() {
		return textVisible;
	}

	public void setTextVisible(boolean visible) {
		textVisible = visible;
	}

	public boolean acceptDrop(Object dragInfo) {
		return false;
	}

	public void addItem(ShortcutInfo item) {
	}

	public void onDrop(SdkVersionCheck dragObject) {
	}

	public void performCreateAnimation(ShortcutInfo destInfo, View destView, ShortcutInfo srcInfo, DragView dragView,
			Rect rect, float scale, Runnable postAnimation) {
		addItem(destInfo);
		addItem(srcInfo);
		postAnimation.run();
	}
}
