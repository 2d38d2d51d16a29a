package com.aldador.tile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The tile of a shortcut: its icon above its title.
 */
public class BubbleTextView extends TextView {
	public BubbleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void applyFromShortcutInfo(ShortcutInfo info, IconCacheHolder iconCache, BitmapLoader bitmapLoader) {
		if (info.icon == null) {
			info.updateIcon(iconCache);
		}
		int size = getResources().getDimensionPixelSize(R.dimen.icon_size_manage_apps);
		info.icon.setBounds(0, 0, size, size);
		setCompoundDrawables(null, info.icon, null, null);
		setText(info.title);
		setTag(info);
	}

	public void clearPressedBackground() {
		setPressed(false);
	}
}
