/*
 * Data of a folder tile: its items in order and whether it is open.
 */
package com.aldador.tile;

import java.util.ArrayList;

/**
 * A folder of shortcuts; its items are stored with the folder's id as their container.
 */
public class FolderInfo extends ItemInfo {
	public boolean opened;
	/**
	 * Final and shared with the open Folder's adapter and FolderIcon, which append to it.
	 */
	public final ArrayList<ShortcutInfo> contents = new ArrayList<ShortcutInfo>();

	public FolderInfo() {
		itemType = ITEM_TYPE_FOLDER;
	}
}
