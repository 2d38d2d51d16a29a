/*
 * Keeps a list preference's summary set to the label of its current value. The view registers
 * itself as the parent's change listener and holds the caller's listener aside. The caller's check
 * runs first, and the summary changes only if the new value is accepted.
 */
package com.aldador.tile.settings.dialog;

import android.content.Context;
import android.util.AttributeSet;

public class SmartListPreferenceView extends ListPreferenceView implements PreferenceChangeListener {
	private PreferenceChangeListener listener;

	public SmartListPreferenceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmartListPreferenceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		super.setOnPreferenceChangeListener(this);
	}

	@Override
	public void setOnPreferenceChangeListener(PreferenceChangeListener listener) {
		// Stores the listener instead of passing it up, so the parent keeps this view as its
		// listener.
		this.listener = listener;
	}

	@Override
	public final boolean onPreferenceChange(PreferenceView preference, Object newValue) {
		boolean accepted = listener == null || listener.onPreferenceChange(preference, newValue);
		if (accepted) {
			String str = (String) newValue;
			CharSequence[] entryValues = getEntryValues();
			int idx = 0;
			int len = entryValues.length;
			// Finds the first entry value equal to the new value. idx ends at that position, and
			// the entry label there becomes the summary.
			for (int i = 0; i < len && !entryValues[i].equals(str); ++i) {
				idx++;
			}

			setSummary(getEntries()[idx]);
		}

		return accepted;
	}

	@Override
	public void setValueIndex(int i) {
		super.setValueIndex(i);
		// Setting the value directly refreshes the summary as well.
		setSummary(getEntry());
	}

	@Override
	public void setValue(String value) {
		super.setValue(value);
		setSummary(getEntry());
	}
}
