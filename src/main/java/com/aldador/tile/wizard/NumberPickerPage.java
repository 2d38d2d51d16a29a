/*
 * Wizard page where the user picks the grid's row and column counts. Two pickers start from the
 * current AppSettings counts and limits. Each change is written to preferences at once, so nothing
 * needs saving when the page is left. The heading uses row or column wording based on the stored
 * scroll direction, and a skip button moves on to the next page.
 */
package com.aldador.tile.wizard;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.aldador.tile.AppSettings;
import com.aldador.tile.R;

public final class NumberPickerPage extends WizardPage implements View.OnClickListener, NumberPicker.OnValueChangeListener {
	private NumberPicker rowsPicker;

	/**
	 * Fills one picker block: it sets the message, the range and then the starting value, and
	 * makes this page the change listener. Because both pickers share this listener, onValueChange
	 * must tell them apart.
	 */
	private NumberPicker setupPicker(View view, int stringId, int value, int min, int max) {
		TextView text = (TextView) view.findViewById(android.R.id.message);
		text.setText(stringId);
		NumberPicker np = (NumberPicker) view.findViewById(R.id.numberpicker_input);
		np.setMinValue(min);
		np.setMaxValue(max);
		np.setValue(value);
		np.setOnValueChangedListener(this);
		return np;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View pickerView = super.onCreateView(inflater, container, savedInstanceState);
		Resources res = getActivity().getResources();
		// A stored direction of 0 selects the vertical wording. When nothing is stored, 1 is used,
		// which gives the horizontal wording.
		boolean verticalRows = getPrefs().getInt("user_scroll_direction", 1) == 0;

		TextView next = (TextView) pickerView.findViewById(R.id.button_skip);
		next.setText(res.getString(R.string.wizard_skip) + " >");
		next.setOnClickListener(this);

		TextView gridDescription = (TextView) pickerView.findViewById(R.id.info);
		String direction = res.getString(verticalRows ? R.string.scrolling_vertical : R.string.scrolling_horizontal);
		String rowString = res.getString(verticalRows ? R.string.rows : R.string.columns).toLowerCase();
		gridDescription.setText(String.format(res.getString(R.string.wizard_rows_and_columns), direction, rowString));

		View rowPicker = pickerView.findViewById(R.id.number_rows);
		View columnPicker = pickerView.findViewById(R.id.number_columns);
		// Only the row picker is kept, because it is the one onValueChange compares against.
		rowsPicker = setupPicker(rowPicker, R.string.rows, AppSettings.rowCount, AppSettings.minRowCount, AppSettings.maxRowCount);
		setupPicker(columnPicker, R.string.columns, AppSettings.columnCount, AppSettings.minColumnCount, AppSettings.maxColumnCount);
		return pickerView;
	}

	@Override
	public final int getLayoutId() {
		return R.layout.layout_numberpicker;
	}

	@Override
	public final void onClick(View v) {
		goNext();
	}

	@Override
	public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (picker == rowsPicker) {
			// commit writes synchronously. Any picker other than the row picker is treated as the
			// column picker.
			getPrefs().edit().putInt("user_rows", newVal).commit();
		} else {
			getPrefs().edit().putInt("user_columns", newVal).commit();
		}
	}
}
