/*
 * Maps ItemInfo objects to rows of one SQLite table and back. Every read and write goes through
 * db, which keeps one open helper per application context, so callers may pass any Context. A new
 * item is inserted and takes its row id. Later moves and resizes update the same row by that id.
 * loadItems builds the right ItemInfo subclass from each row's itemType. The grid size is only
 * held here for other code to read; it is never written to the table.
 */
package com.aldador.tile;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The home screen's items, kept in the app's SQLite database in one table.
 */
public class LauncherModel {
	private static final String TABLE = "items";
	/**
	 * Set by updateGridSize and zero until then.
	 */
	private static int cellCountX, cellCountY;
	private static DatabaseHelper helper;
	private static Context helperContext;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Opens launcher.db at version 1; onCreate builds the items table the first time the file
		 * is created.
		 */
		DatabaseHelper(Context context) {
			super(context, "launcher.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE items (_id INTEGER PRIMARY KEY, itemType INTEGER, container INTEGER, "
					+ "screen INTEGER, cellX INTEGER, cellY INTEGER, spanX INTEGER, spanY INTEGER, title TEXT, "
					+ "intent TEXT, appWidgetId INTEGER, icon BLOB)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/** The database of the running application; a new application opens its own. */
	private static synchronized SQLiteDatabase db(Context context) {
		Context app = context.getApplicationContext();
		// A different application context closes the old helper first, so at most one helper is
		// open here.
		if (helper == null || helperContext != app) {
			if (helper != null) {
				helper.close();
			}
			helper = new DatabaseHelper(app);
			helperContext = app;
		}
		// Later calls get the already open database back; the synchronized lock keeps two threads
		// from building two helpers at once.
		return helper.getWritableDatabase();
	}

	public static void updateGridSize(int countX, int countY) {
		cellCountX = countX;
		cellCountY = countY;
	}

	public static int getCellCountX() {
		return cellCountX;
	}

	public static int getCellCountY() {
		return cellCountY;
	}

	/**
	 * Packs container, screen and cell into one view id: for example container -100, screen 1 and
	 * cell (2, 3) give 0x9c010203.
	 */
	public static int getCellLayoutChildId(long container, int screen, int cellX, int cellY) {
		// Only the low 8 bits of each part count, so screen 257 packs the same as screen 1.
		return ((int) container & 0xFF) << 24 | (screen & 0xFF) << 16 | (cellX & 0xFF) << 8 | (cellY & 0xFF);
	}

	/** Stores a new item (id -1), or moves a stored one. */
	public static void addOrMoveItemInDatabase(Context context, ItemInfo item, long container, int screen, int cellX,
			int cellY) {
		if (item.id == -1) {
			// The place is set before values runs, so the row is written with the new place.
			setPlace(item, container, screen, cellX, cellY);
			// insert returns the new row id, or -1 when it fails, so a failed insert leaves the
			// item marked new and a later call inserts it again.
			item.id = db(context).insert(TABLE, null, values(item));
		} else {
			moveItemInDatabase(context, item, container, screen, cellX, cellY);
		}
	}

	public static void moveItemInDatabase(Context context, ItemInfo item, long container, int screen, int cellX,
			int cellY) {
		setPlace(item, container, screen, cellX, cellY);
		updateItemInDatabase(context, item);
	}

	public static void modifyItemInDatabase(Context context, ItemInfo item, int screen, int cellX, int cellY, int spanX,
			int spanY) {
		// Spans are set first because updateItemInDatabase writes the whole row from the item; the
		// container stays as it is.
		item.spanX = spanX;
		item.spanY = spanY;
		moveItemInDatabase(context, item, item.container, screen, cellX, cellY);
	}

	public static void deleteItemFromDatabase(Context context, ItemInfo item) {
		// An item that was never stored has id -1 and matches no row.
		db(context).delete(TABLE, "_id = ?", new String[] { String.valueOf(item.id) });
	}

	/** Deletes the stored shortcuts, in any container, that start an activity of the packages. */
	public static void deleteItemsOfPackages(Context context, Collection<String> packageNames) {
		// Ids are collected first and deleted only after the cursor is closed, so no row is
		// removed under an open cursor.
		ArrayList<String> ids = new ArrayList<String>();
		Cursor c = db(context).query(TABLE, new String[] { "_id", "intent" }, "intent IS NOT NULL", null, null, null, null);
		try {
			while (c.moveToNext()) {
				try {
					// An intent without an explicit component never matches, so its row stays.
					ComponentName component = Intent.parseUri(c.getString(1), 0).getComponent();
					if (component != null && packageNames.contains(component.getPackageName())) {
						ids.add(c.getString(0));
					}
				} catch (URISyntaxException e) {
					// Not a shortcut this model wrote; it stays.
				}
			}
		} finally {
			c.close();
		}
		for (String id : ids) {
			db(context).delete(TABLE, "_id = ?", new String[] { id });
		}
	}

	private static void setPlace(ItemInfo item, long container, int screen, int cellX, int cellY) {
		item.container = container;
		item.screen = screen;
		item.cellX = cellX;
		item.cellY = cellY;
	}

	public static void updateItemInDatabase(Context context, ItemInfo item) {
		db(context).update(TABLE, values(item), "_id = ?", new String[] { String.valueOf(item.id) });
	}

	private static ContentValues values(ItemInfo item) {
		// Keys left out here leave the column unchanged on update and NULL on insert.
		ContentValues values = new ContentValues();
		values.put("itemType", item.itemType);
		values.put("container", item.container);
		values.put("screen", item.screen);
		values.put("cellX", item.cellX);
		values.put("cellY", item.cellY);
		values.put("spanX", item.spanX);
		values.put("spanY", item.spanY);
		// The title is stored as plain text, so any styling on a CharSequence is lost.
		values.put("title", item.title != null ? item.title.toString() : null);
		if (item instanceof ShortcutInfo && ((ShortcutInfo) item).intent != null) {
			values.put("intent", ((ShortcutInfo) item).intent.toUri(0));
		}
		if (item instanceof ShortcutInfo && ((ShortcutInfo) item).customIcon != null) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			((ShortcutInfo) item).customIcon.compress(Bitmap.CompressFormat.PNG, 100, png);
			values.put("icon", png.toByteArray());
		}
		if (item instanceof LauncherAppWidgetInfo) {
			values.put("appWidgetId", ((LauncherAppWidgetInfo) item).appWidgetId);
		}
		return values;
	}

	/**
	 * Loads the items stored in a container, CONTAINER_DESKTOP for the pages. Rows whose intent
	 * cannot be read are left out.
	 */
	public static ArrayList<ItemInfo> loadItems(Context context, long container) {
		ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
		// Rows are ordered by _id, so items come back in the order they were first inserted.
		Cursor c = db(context).query(TABLE, null, "container = ?", new String[] { String.valueOf(container) }, null,
				null, "_id");
		try {
			while (c.moveToNext()) {
				int type = c.getInt(c.getColumnIndexOrThrow("itemType"));
				ItemInfo item;
				// Widgets and folders read no intent; every other type is treated as a shortcut.
				if (type == ItemInfo.ITEM_TYPE_APPWIDGET) {
					LauncherAppWidgetInfo widget = new LauncherAppWidgetInfo();
					widget.appWidgetId = c.getInt(c.getColumnIndexOrThrow("appWidgetId"));
					item = widget;
				} else if (type == ItemInfo.ITEM_TYPE_FOLDER) {
					item = new FolderInfo();
				} else {
					ShortcutInfo shortcut = new ShortcutInfo();
					try {
						shortcut.intent = Intent.parseUri(c.getString(c.getColumnIndexOrThrow("intent")), 0);
					} catch (URISyntaxException e) {
						// The row is skipped before it is added, and the finally block still
						// closes the cursor.
						continue;
					}
					byte[] icon = c.getBlob(c.getColumnIndexOrThrow("icon"));
					if (icon != null) {
						// decodeByteArray gives null for bytes it cannot decode, which leaves the
						// tile on its normal icon through updateIcon.
						shortcut.customIcon = BitmapFactory.decodeByteArray(icon, 0, icon.length);
					}
					item = shortcut;
				}
				item.id = c.getLong(c.getColumnIndexOrThrow("_id"));
				item.itemType = type;
				// The container comes from the argument; it equals the stored column because of
				// the WHERE clause.
				item.container = container;
				item.screen = c.getInt(c.getColumnIndexOrThrow("screen"));
				item.cellX = c.getInt(c.getColumnIndexOrThrow("cellX"));
				item.cellY = c.getInt(c.getColumnIndexOrThrow("cellY"));
				item.spanX = c.getInt(c.getColumnIndexOrThrow("spanX"));
				item.spanY = c.getInt(c.getColumnIndexOrThrow("spanY"));
				item.title = c.getString(c.getColumnIndexOrThrow("title"));
				items.add(item);
			}
		} finally {
			c.close();
		}
		return items;
	}
}
