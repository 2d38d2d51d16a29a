/*
 * Builds an open folder over the drag layer from a FolderInfo and keeps the info's opened flag in
 * step with it.
 */
package com.aldador.tile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

/**
 * An open folder over the pages, showing its items; a tap on one starts it.
 */
public class Folder extends LinearLayout {
	private FolderInfo info;

	public Folder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static Folder open(final Launcher launcher, FolderInfo info) {
		Folder folder = (Folder) launcher.getLayoutInflater().inflate(R.layout.folder, launcher.getDragLayer(), false);
		folder.info = info;
		// open and close are the only places shown that change the flag.
		info.opened = true;
		((GridView) folder.findViewById(R.id.folder_content)).setAdapter(new ArrayAdapter<ShortcutInfo>(launcher, 0,
				info.contents) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each row is built fresh from the item; convertView is never reused, and the
				// adapter's resource id 0 is never read.
				return launcher.createShortcut(null, getItem(position));
			}
		});
		// Full width, natural height, centred in the drag layer.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		launcher.getDragLayer().addView(folder, lp);
		return folder;
	}

	public void close() {
		info.opened = false;
		((ViewGroup) getParent()).removeView(this);
	}

	public FolderInfo getInfo() {
		return info;
	}

	/** A drag that leaves the open folder closes it. */
	public void completeDragExit() {
		close();
	}
}
