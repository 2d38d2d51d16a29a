/*
 * The two text arrays are parallel: entries[i] is the label for entryValues[i]. value holds an
 * entry value, and getEntry maps it back to its label through findIndexOfValue. onClick passes
 * that same index to the dialog, and onSelect commits a new value only after callChangeListener
 * accepts it.
 */
package com.aldador.tile.settings.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.aldador.tile.R;

/**
 * An option row holding one value out of a list, read from the SexyListPreference attributes. A
 * click opens the list in an OptionDialog; a choice the change listener accepts becomes the value.
 */
public class ListPreferenceView extends PreferenceView implements OptionSelectListener {
	private CharSequence[] entries;
	private CharSequence[] entryValues;
	private String value;

	public ListPreferenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SexyListPreference);
		entries = a.getTextArray(R.styleable.SexyListPreference_android_entries);
		entryValues = a.getTextArray(R.styleable.SexyListPreference_android_entryValues);
		// recycle hands the TypedArray back once both arrays have been read out.
		a.recycle();
	}

	public CharSequence[] getEntries() {
		return entries;
	}

	public CharSequence[] getEntryValues() {
		return entryValues;
	}

	private int findIndexOfValue(String v) {
		// A null value, or one not among entryValues, gives -1, and getEntry then returns null.
		for (int i = 0; v != null && i < entryValues.length; i++) {
			if (entryValues[i].equals(v)) {
				return i;
			}
		}
		return -1;
	}

	public CharSequence getEntry() {
		int index = findIndexOfValue(value);
		return index >= 0 ? entries[index] : null;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setValueIndex(int index) {
		// An index outside entryValues throws ArrayIndexOutOfBoundsException.
		setValue(entryValues[index].toString());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		OptionDialog dialog = new OptionDialog(getContext(), getTitle(), entries, entryValues, null, null,
				findIndexOfValue(value));
		dialog.setSelectListener(this);
		dialog.show();
	}

	@Override
	public void onSelect(int index, CharSequence label, CharSequence newValue) {
		if (callChangeListener(newValue.toString())) {
			setValue(newValue.toString());
		}
	}
}
