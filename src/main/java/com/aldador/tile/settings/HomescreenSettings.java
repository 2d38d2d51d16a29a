/*
 * Builds the home screen settings: screen count, default screen, grid size, cell gap, grid outline
 * and outline color. Each is seeded from its stored value and saved on change through the base
 * class. The default screen is stored zero-based but shown one-based, and its picker's maximum
 * follows the screen count. Rows and columns share one two-picker preference whose order depends
 * on a stored scroll direction. The cell gap seek bar updates its message while dragging and saves
 * only when the final value is reported.
 */
package com.aldador.tile.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.widget.Toast;

import com.aldador.tile.AppSettings;
import com.aldador.tile.R;
import com.aldador.tile.colorpicker.ColorPickerPreference;
import com.aldador.tile.colorpicker.ColorPreferenceChangeListener;
import com.aldador.tile.settings.NumberPickerPreference.PickerManifest;

public class HomescreenSettings extends AbsSettingsFragment
	implements
		Preference.OnPreferenceChangeListener,
		SeekBarPreference.OnSeekBarPreferenceChangeListener,
		ColorPreferenceChangeListener
{

	//-------------------------------------------------------------------------
	// Preferences
	//-------------------------------------------------------------------------

	public static final String PREF_SCREEN_COUNT = "user_screen_count";
	public static final String PREF_DEFAULT_SCREEN = "user_default_screen";
	public static final String PREF_GRID_OUTLINE = "user_grid_outline";

	public static final String KEY_ROW_AND_COLUMN = "user_row_column";

	public static final String PREF_ROW_COUNT = "user_rows";
	public static final String PREF_COLUMN_COUNT = "user_columns";

	public static final String PREF_CELL_GAP = "user_gap";
	public static final String PREF_GRID_OUTLINE_COLOR = "user_grid_outline_color";

	public static final int DEFAULT_SCREEN_COUNT = 1;
	public static final int DEFAULT_DEFAULT_SCREEN = 0;
	public static final boolean DEFAULT_GRID_OUTLINE = true;
	public static final int DEFAULT_GRID_OUTLINE_COLOR = 0xFF666666;

	private NumberPickerPreference screenCountPref;
	private NumberPickerPreference defaultScreenPref;
	private NumberPickerPreference rowColumnPref;
	private SwitchPreference gridOutlinePref;
	private SeekBarPreference gapPref;
	private ColorPickerPreference outlineColorPref;

	/**
	 * True when the row picker comes first. Both onCreate and the row/column change handler read
	 * it to map picker positions to rows and columns.
	 */
	private boolean rowsFirst;

	/**
	 * Formats a count into the preference message and uses the singular string when val is 1. For
	 * example, 3 with screen_count_message fills in "3".
	 */
	private void setCountMessage(
		final MessagePreference pref,
		final int val,
		final int rstrCountFormat,
		final int rstrCountFormatSingular)
	{
		pref.setMessageText(
			String.format(
				getActivity().getString(val == 1 ?
					rstrCountFormatSingular : rstrCountFormat),
				Integer.toString(val)
			)
		);
	}

	private void setGapMessage(final SeekBarPreference pref, final int val) {
		pref.setMessage(
			String.format(
				getActivity().getString(R.string.cell_gap_message),
				Integer.toString(val)
			)
		);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.homescreen_settings);

		// Screen count
		screenCountPref = (NumberPickerPreference) findPreference(PREF_SCREEN_COUNT);
		screenCountPref.setOnPreferenceChangeListener(this);

		int screenCount = getInt(PREF_SCREEN_COUNT, DEFAULT_SCREEN_COUNT);
		// Screen count picker starts at the stored count and allows 1 to 2.
		PickerManifest countManifest = new PickerManifest(
			screenCountPref.getTitleRes(),
			screenCount,
			1,
			2
		);
		screenCountPref.setPicker(countManifest);
		setCountMessage(screenCountPref, screenCount, R.string.screen_count_message,
			R.string.screen_count_message_one);

		// Default screen
		defaultScreenPref = (NumberPickerPreference) findPreference(PREF_DEFAULT_SCREEN);
		defaultScreenPref.setOnPreferenceChangeListener(this);

		int defaultScreen = getInt(PREF_DEFAULT_SCREEN, DEFAULT_DEFAULT_SCREEN);
		// A stored 0 becomes 1 in the picker and in its message. The maximum equals the current
		// screen count.
		PickerManifest defaultScreenManifest = new PickerManifest(
			defaultScreenPref.getTitleRes(),
			++defaultScreen, // use values starting from 1
			1, screenCount
		);
		defaultScreenPref.setPicker(defaultScreenManifest);
		setCountMessage(defaultScreenPref, defaultScreen, R.string.default_screen_message,
			R.string.default_screen_message_first);

		// Row & column
		int rows = getInt(PREF_ROW_COUNT, AppSettings.defaultRowCount);
		PickerManifest rowCountManifest = new PickerManifest(
			R.string.rows,
			rows,
			AppSettings.minRowCount,
			AppSettings.maxRowCount
		);
		int columns = getInt(PREF_COLUMN_COUNT, AppSettings.defaultColumnCount);
		PickerManifest columnCountManifest = new PickerManifest(
			R.string.columns,
			columns,
			AppSettings.minColumnCount, 
			AppSettings.maxColumnCount
		);
		rowColumnPref = (NumberPickerPreference) findPreference(KEY_ROW_AND_COLUMN);
		// A stored scroll direction of 0 puts rows first, and the default of 1 puts columns first.
		// The pickers and the message follow that order: 4 rows and 5 columns show as 4x5 with
		// rows first, 5x4 otherwise.
		rowsFirst = getInt("user_scroll_direction", 1) == 0;
		if (rowsFirst) {
			rowColumnPref.setPickers(new PickerManifest[]{rowCountManifest, columnCountManifest});
			rowColumnPref.setMessageText(rows + "x" + columns);
		} else {
			rowColumnPref.setPickers(new PickerManifest[]{columnCountManifest, rowCountManifest});
			rowColumnPref.setMessageText(columns + "x" + rows);
		}
		rowColumnPref.setOnPreferenceChangeListener(this);

		// Cell gap
		int gapCount = getInt(PREF_CELL_GAP, AppSettings.defaultColumnCount);
		gapPref = (SeekBarPreference) findPreference(PREF_CELL_GAP);
		// Seek bar spans 0 to AppSettings.maxCellGap, starts at gapCount, and reports to this
		// fragment.
		gapPref.setup(0, AppSettings.maxCellGap, gapCount, this);
		setGapMessage(gapPref, gapCount);

		// Grid outline
		gridOutlinePref = (SwitchPreference) findPreference(PREF_GRID_OUTLINE);
		gridOutlinePref.setOnPreferenceChangeListener(this);
		gridOutlinePref.setChecked(getBoolean(PREF_GRID_OUTLINE, DEFAULT_GRID_OUTLINE));
		
		outlineColorPref = (ColorPickerPreference) findPreference(PREF_GRID_OUTLINE_COLOR);
		outlineColorPref.setOnColorChangedListener(this);
		int customOutlineColor = getInt(PREF_GRID_OUTLINE_COLOR, DEFAULT_GRID_OUTLINE_COLOR);
		outlineColorPref.setColor(customOutlineColor);
	}
	
	@Override
	public boolean onColorChanged(ColorPickerPreference preference, int color) {
		// Saved with refresh. A failed commit shows a toast, but the method returns true in both
		// cases.
		boolean result = saveInt(PREF_GRID_OUTLINE_COLOR, color, true);
		if (!result) {
			Toast.makeText(getActivity(), "Could not save setting", Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning true accepts the new value. Every failed save falls through to the final
		// return false.
		if (preference == screenCountPref) {
			// Intentional auto-unboxing
			int newScreenCount = (Integer) newValue;
			boolean result = saveInt(PREF_SCREEN_COUNT, newScreenCount, true);
			if (result) {
				// Adjust default screen prefs
				PickerManifest manifest = defaultScreenPref.getPickerManifest();
				// getValue is one-based. For example, with default screen 2 and the count lowered
				// to 1, 2 > 1, so the stored default drops to 0 and the picker to 1.
				if (defaultScreenPref.getValue() > newScreenCount) {
					saveInt(PREF_DEFAULT_SCREEN, 0);
					manifest.value = 1;
					setCountMessage(defaultScreenPref, 1, R.string.default_screen_message,
						R.string.default_screen_message_first);
				}
				// Caps the default screen picker at the new count, so the default screen cannot
				// point past the last screen.
				manifest.maxValue = newScreenCount;

				// Set count text
				setCountMessage(screenCountPref, newScreenCount, R.string.screen_count_message,
					R.string.screen_count_message_one);
				return true;
			} else {
				Toast.makeText(getActivity(), "Could not save setting", Toast.LENGTH_SHORT).show();
			}
		} else if (preference == defaultScreenPref) {
			// Subtract 1 to store values starting from 0
			int newDefaultScreen = (Integer) newValue - 1;
			boolean result = saveInt(PREF_DEFAULT_SCREEN, newDefaultScreen, true);
			if (result) {
				// Back to one-based for the message. Picker value 3 is stored as 2 and shown as 3.
				int val = ++newDefaultScreen;
				setCountMessage(defaultScreenPref, val, R.string.default_screen_message,
					R.string.default_screen_message_first);
				return true;
			} else {
				Toast.makeText(getActivity(), "Could not save setting", Toast.LENGTH_SHORT).show();
			}
		} else if (preference == rowColumnPref) {
			String msg;
			// The int[] arrives in picker order, so index 0 holds rows only when rowsFirst is
			// true. The message is updated before either save.
			int[] rc = (int[]) newValue;
			int rows = rowsFirst ? rc[0] : rc[1];
			int cols = rowsFirst ? rc[1] : rc[0];
			msg = rowsFirst ? rows + "x" + cols : cols + "x" + rows;
			rowColumnPref.setMessageText(msg);
			// Columns are saved only after rows succeed. If the column commit fails, the new row
			// count stays saved.
			boolean rowResult = saveInt(PREF_ROW_COUNT, rows, true);
			if (!rowResult) {
				Toast.makeText(getActivity(), "Could not save setting", Toast.LENGTH_SHORT).show();
			} else {
				boolean columnResult = saveInt(PREF_COLUMN_COUNT, cols, true);
				if (!columnResult) {
					Toast.makeText(getActivity(), "Could not save setting", Toast.LENGTH_SHORT).show();
				} else {
					return true;
				}
			}
		} else if (preference == gridOutlinePref) {
			boolean enable = (Boolean) newValue;
			gridOutlinePref.setChecked(enable);
			// saveBoolean marks the change for refresh on its own.
			boolean result = saveBoolean(PREF_GRID_OUTLINE, enable);
			if (!result)
				Toast.makeText(getActivity(), "Could not save setting", Toast.LENGTH_SHORT).show();
			else
				return true;
		}
		return false;
	}

	/**
	 * Called while dragging. Only the message changes and nothing is saved.
	 */
	@Override
	public void onSeekBarChanging(SeekBarPreference pref, int val, boolean fromUser) {
		if (pref == gapPref)
			setGapMessage(gapPref, val);
	}

	/**
	 * Final value: saved with refresh, with a toast if the commit fails.
	 */
	@Override
	public void onSeekBarChanged(SeekBarPreference pref, int val, boolean fromUser) {
		if (pref == gapPref) {
			boolean result = saveInt(PREF_CELL_GAP, val, true);
			if (!result) {
				Toast.makeText(getActivity(), "Could not save setting", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
