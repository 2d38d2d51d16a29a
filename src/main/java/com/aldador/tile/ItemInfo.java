package com.aldador.tile;

/**
 * An item on the home screen, as stored in the database.
 */
public class ItemInfo {
	public static final int ITEM_TYPE_APPLICATION = 0;
	public static final int ITEM_TYPE_SHORTCUT = 1;
	public static final int ITEM_TYPE_FOLDER = 2;
	public static final int ITEM_TYPE_APPWIDGET = 4;
	public static final long CONTAINER_DESKTOP = -100;

	/** -1 until the item is stored. */
	public long id = -1;
	public int itemType;
	/** CONTAINER_DESKTOP, or the id of the folder holding the item. */
	public long container = CONTAINER_DESKTOP;
	public int screen;
	public int cellX, cellY;
	public int spanX = 1, spanY = 1;
	public int minSpanX, minSpanY;
	public CharSequence title;
	/** Set when the item moved and its new place is not stored yet. */
	public boolean requiresDbUpdate;
}
