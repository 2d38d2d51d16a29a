/*
 * Builds a vertical list of radio rows from layout attributes and keeps at most one of them
 * checked. The constructor reads labels, values, summaries and icon names, then adds one row per
 * label with a divider between rows. Both a tap and a setValue call move the check through
 * selectView. Only a tap reports the row's value to the TextSelectListener.
 */
package com.aldador.tile.wizard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.aldador.tile.LauncherApplication;
import com.aldador.tile.R;
import com.aldador.tile.settings.dialog.PreferenceClickListener;
import com.aldador.tile.settings.dialog.PreferenceView;
import com.aldador.tile.settings.dialog.RadioPreferenceView;

public class LargeRadioGroup extends LinearLayout implements PreferenceClickListener {
	private CharSequence[] labels;
	private CharSequence[] values;
	private CharSequence[] summaries;
	private int[] icons;
	private TextSelectListener selectListener;
	private RadioPreferenceView selectedView;
	private String value;

	/**
	 * Maps each icon name to a drawable id at the same position. Null or empty names stay 0, and a
	 * null array returns null.
	 */
	private static int[] loadIconIds(Context context, CharSequence[] ids) {
		int[] iconIds = null;
		if (ids != null) {
			Resources res = context.getResources();
			iconIds = new int[ids.length];
			int j = 0;
			for (CharSequence id : ids) {
				if (id != null && id.length() > 0) {
					iconIds[j] = res.getIdentifier(id.toString(), "drawable", context.getPackageName());
				}

				j++;
			}
		}

		return iconIds;
	}

	public LargeRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The entries are the labels, the entry values the values. labels is required because its
		// length drives the loop.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SexyListPreference);
		labels = a.getTextArray(R.styleable.SexyListPreference_android_entries);
		values = a.getTextArray(R.styleable.SexyListPreference_android_entryValues);
		summaries = a.getTextArray(R.styleable.SexyListPreference_summaries);
		icons = loadIconIds(context, a.getTextArray(R.styleable.SexyListPreference_icons));
		a.recycle();
		setOrientation(VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each divider gets about one density-independent pixel, rounded. At density 2.0,
		// (int)(2.0 + 0.5) gives 2 pixels.
		int approxDividerHeight = (int) (LauncherApplication.getDensity() + 0.5f);
		for (int i = 0; i < labels.length; ++i) {
			RadioPreferenceView pref = (RadioPreferenceView) inflater.inflate(R.layout.layout_text_radio_preference,
					this, false);
			// Rows and dividers alternate as children, so row i is child 2i, which setValue relies
			// on.
			addView(pref);
			pref.setTitle(labels[i]);
			if (icons != null) {
				pref.setIcon(icons[i]);
			}

			if (summaries != null) {
				pref.setSummary(summaries[i]);
			}

			pref.setOnPreferenceClickListener(this);
			// The tag is the row index, used to look up the value on a tap.
			pref.setTag(i);
			if (i < labels.length - 1) {
				View divider = inflater.inflate(R.layout.layout_divider, this, false);
				divider.getLayoutParams().height = approxDividerHeight;
				addView(divider);
			}
		}
	}

	/**
	 * Unchecks the previous row only when a different row is chosen, so at most one row stays
	 * checked. Choosing the current row again does nothing.
	 */
	private void selectView(PreferenceView view) {
		if (view != selectedView) {
			if (selectedView != null) {
				selectedView.setChecked(false);
			}

			selectedView = (RadioPreferenceView) view;
			selectedView.setChecked(true);
		}
	}

	@Override
	public final void onPreferenceClick(PreferenceView preference) {
		selectView(preference);
		int index = (Integer) preference.getTag();
		if (selectListener != null) {
			// The value comes from the entry values array at the tapped row's index.
			selectListener.onSelect(values[index]);
		}
	}

	public void setOnSelectListener(TextSelectListener onSelectListener) {
		selectListener = onSelectListener;
	}

	/**
	 * Searches from the last value backward, so with duplicate values the last match wins. For
	 * example, values 0,1,0 with value 0 pick row 2, which is child 4. Unlike a tap, this does not
	 * call the select listener.
	 */
	public void setValue(String newValue) {
		value = newValue;
		int pos = -1;
		if (value != null && values != null) {
			for (int i = values.length - 1; i >= 0; --i) {
				if (values[i].equals(value)) {
					pos = i;
					break;
				}
			}
		}

		selectView((PreferenceView) getChildAt(pos * 2));
	}
}
