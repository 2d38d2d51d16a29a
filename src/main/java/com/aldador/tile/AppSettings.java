/*
 * Fills the static fields the rest of the launcher reads: density and screen flags, paddings, row
 * and column bounds and counts, and the square cell size and gap. The usable area is the display
 * minus the paddings, the status bar and the launch bar. Its fixed axis decides how many cells may
 * fit and how large each one is. The values stay as last loaded until loadSettings runs again.
 */
package com.aldador.tile;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Settings read from the preferences file, with the grid bounds and sizes derived from the display.
 * The scroll direction decides which axis is fixed: in vertical scrolling the columns fill the
 * screen width and the rows may run past the screen; in horizontal scrolling it is the reverse.
 */
public class AppSettings {
	/** Smallest cell edge in dp, which caps how many cells fit across the fixed axis. */
	private static final int MIN_CELL_DP = 64;
	private static final int MIN_CELLS = 2;

	/**
	 * Holds 1 until loadSettings reads the display's density; dp() scales by it.
	 */
	public static float density = 1f;
	public static int screenLayout;
	public static boolean isLandscape;
	public static int statusBarHeight;
	public static int thumbnailSize;

	public static int rowCount, columnCount;
	public static int defaultRowCount, defaultColumnCount;
	public static int minRowCount, maxRowCount, minColumnCount, maxColumnCount;

	public static int cellSize, cellGap;
	/** Upper bound of the cell gap in dp. */
	public static int maxCellGap = 20;
	public static int gridPaddingLeft, gridPaddingTop, gridPaddingRight, gridPaddingBottom;
	public static int pagePaddingLeft, pagePaddingTop, pagePaddingRight, pagePaddingBottom;

	/**
	 * Reads every setting again. The flag is passed as false by every caller.
	 */
	public static void loadSettings(Context context, boolean force) {
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration config = res.getConfiguration();
		density = dm.density;
		screenLayout = config.screenLayout;
		isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the platform has no such dimension, which leaves the status
		// bar height at 0.
		statusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
		thumbnailSize = dp(32);
		gridPaddingLeft = gridPaddingTop = gridPaddingRight = gridPaddingBottom = dp(4);
		pagePaddingLeft = pagePaddingTop = pagePaddingRight = pagePaddingBottom = dp(4);

		SharedPreferences prefs = context.getSharedPreferences(LauncherApplication.getSharedPreferencesName(),
				Context.MODE_PRIVATE);
		boolean vertical = prefs.getInt("user_scroll_direction", 1) == 1;
		// The launch bar, when shown, takes its height below the pages.
		int launchBar = prefs.getInt("user_toolbar_visibility", 1) == 1 ? res.getDimensionPixelSize(R.dimen.launch_bar_height) : 0;
		int width = dm.widthPixels - gridPaddingLeft - gridPaddingRight - pagePaddingLeft - pagePaddingRight;
		int height = dm.heightPixels - statusBarHeight - launchBar - gridPaddingTop - gridPaddingBottom - pagePaddingTop
				- pagePaddingBottom;
		int fixedLength = vertical ? width : height;
		int scrollLength = vertical ? height : width;
		// The fixed axis holds what fits on the screen; the scrolling axis may run twice as far.
		int maxFixed = Math.max(MIN_CELLS, fixedLength / dp(MIN_CELL_DP));
		int fitScrolling = Math.max(MIN_CELLS, scrollLength / dp(MIN_CELL_DP));
		int defaultFixed = Math.min(4, maxFixed);
		if (vertical) {
			setBounds(defaultFixed, maxFixed, fitScrolling, 2 * fitScrolling);
		} else {
			setBounds(fitScrolling, 2 * fitScrolling, defaultFixed, maxFixed);
		}
		// Stored counts are used as read and are not clamped to the min and max bounds.
		rowCount = prefs.getInt("user_rows", defaultRowCount);
		columnCount = prefs.getInt("user_columns", defaultColumnCount);
		// The gap defaults to the column count, as the home screen settings show it.
		cellGap = dp(prefs.getInt("user_gap", defaultColumnCount));
		int fixedCount = vertical ? columnCount : rowCount;
		// Cells fill the fixed axis, and integer division drops any remainder. With 4 columns and
		// a 12 px gap, cellSize = (1032 - 12 × 3) / 4 = 249 px, and the scrolling axis uses the
		// same size.
		cellSize = (fixedLength - cellGap * (fixedCount - 1)) / fixedCount;
		LauncherApplication.defaultScreen = prefs.getInt("user_default_screen", 0);
	}

	/**
	 * Parameters are named by columns and rows, and the caller decides which pair is the fixed
	 * axis. The minimum is always two of each.
	 */
	private static void setBounds(int defaultColumns, int maxColumns, int defaultRows, int maxRows) {
		minColumnCount = minRowCount = MIN_CELLS;
		defaultColumnCount = defaultColumns;
		maxColumnCount = maxColumns;
		defaultRowCount = defaultRows;
		maxRowCount = maxRows;
	}

	private static int dp(int value) {
		// Rounds half up: dp(4) at density 2.625 is (int) (10.5 + 0.5) = 11.
		return (int) (value * density + 0.5f);
	}
}
