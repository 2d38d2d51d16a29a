/*
 * Shows a folder's item count as its label, with the FolderInfo as the view's tag. Dropped apps or
 * shortcuts are added through addItem, which appends, stores and relabels.
 */
package com.aldador.tile;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import compat.SdkVersionCheck;

/**
 * The tile of a folder: its name and how many items it holds. Shortcuts dropped on it join the
 * folder; a tap opens it.
 */
public class FolderIcon extends LinearLayout {
	private Launcher launcher;
	private FolderInfo info;
	private TextView label;

	public FolderIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static FolderIcon create(Launcher launcher, CellLayout parent, FolderInfo info, BitmapLoader bitmapLoader) {
		FolderIcon icon = (FolderIcon) launcher.getLayoutInflater().inflate(R.layout.folder_icon, parent, false);
		icon.launcher = launcher;
		icon.info = info;
		icon.label = (TextView) icon.findViewById(R.id.folder_label);
		// The tag and the Launcher click listener let a tap find the folder's info.
		icon.setTag(info);
		icon.setOnClickListener(launcher);
		icon.update();
		return icon;
	}

	private void update() {
		label.setText(getResources().getString(R.string.folder_label, info.contents.size()));
	}

	public boolean getTextVisible() {
		return label.getVisibility() == VISIBLE;
	}

	public void setTextVisible(boolean visible) {
		// INVISIBLE keeps the label's space, so the tile's layout does not shift.
		label.setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	/** Apps and shortcuts may join a folder. */
	public boolean acceptDrop(Object dragInfo) {
		int type = ((ItemInfo) dragInfo).itemType;
		// Folders and any other item types are refused.
		return type == ItemInfo.ITEM_TYPE_APPLICATION || type == ItemInfo.ITEM_TYPE_SHORTCUT;
	}

	/** Puts the item in the folder and stores it there. */
	public void addItem(ShortcutInfo item) {
		info.contents.add(item);
		// Stored under the folder's id, with size minus one, the index the item now has in
		// contents.
		LauncherModel.addOrMoveItemInDatabase(launcher, item, info.id, 0, info.contents.size() - 1, 0);
		update();
	}

	public void onDrop(SdkVersionCheck dragObject) {
		ItemInfo item = (ItemInfo) dragObject.dragInfo;
		// An app is wrapped in a new ShortcutInfo; anything else is assumed to already be one.
		addItem(item instanceof AppInfo ? new ShortcutInfo((AppInfo) item) : (ShortcutInfo) item);
		launcher.getDragLayer().animateViewIntoPosition(dragObject.dragView, this, dragObject.postAnimationRunnable);
	}

	/** A new folder takes the tile it was made on and the dropped one; the drag view flies in. */
	public void performCreateAnimation(ShortcutInfo destInfo, View destView, ShortcutInfo srcInfo, DragView dragView,
			Rect rect, float scale, Runnable postAnimation) {
		// The tile it was made on goes first, so it takes index 0 and the dropped item index 1.
		addItem(destInfo);
		addItem(srcInfo);
		launcher.getDragLayer().animateViewIntoPosition(dragView, this, postAnimation);
	}
}
