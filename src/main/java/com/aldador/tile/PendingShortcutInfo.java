/*
 * Names the activity that creates the shortcut and types the item as a shortcut.
 */
package com.aldador.tile;

import android.content.ComponentName;

/**
 * An app offering shortcuts; its activity is run when it is dropped.
 */
public class PendingShortcutInfo extends PendingAddItemInfo {
	public ComponentName componentName;

	public PendingShortcutInfo() {
		itemType = ITEM_TYPE_SHORTCUT;
	}
}
