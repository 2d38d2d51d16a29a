/*
 * Shows a dialog with one row per label, each with an optional icon and summary, and reports the
 * tapped row to an OptionSelectListener. The public constructors turn icon resource names into
 * drawable ids, and the private constructor stores the arrays and builds the view once. When a
 * starting index is given, the rows are radio rows and that row starts checked; otherwise they are
 * icon rows. A tap closes the dialog and passes the row's index, label and value to the listener.
 * The listener can be set after construction because it is read only when a row is tapped.
 */
package com.aldador.tile.settings.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.aldador.tile.R;

public final class OptionDialog extends AlertDialog implements PreferenceClickListener {
	private CharSequence title;
	private CharSequence[] labels;
	private CharSequence[] values;
	private CharSequence[] summaries;
	private int[] icons;
	private int selectedIndex;
	private boolean hasSelection;
	private OptionSelectListener selectListener;

	/**
	 * Maps each name to a drawable id in the app's package and keeps its position, so icons[i]
	 * matches labels[i]. Null or empty names leave 0, and a null array returns null, which
	 * buildView reads as no icons.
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

	private OptionDialog(Context context, CharSequence title, CharSequence[] labels, CharSequence[] values,
			CharSequence[] summaries, int[] icons, int selectedIndex) {
		super(context);
		this.title = title;
		this.labels = labels;
		this.values = values;
		this.summaries = summaries;
		this.icons = icons;
		this.selectedIndex = selectedIndex;
		// Any negative index means no row is preselected, and plain icon rows are used.
		hasSelection = this.selectedIndex >= 0;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The view is built here, so every array must be set first. labels must not be null,
		// because its length sets the row count.
		setView(buildView());
	}

	public OptionDialog(Context context, CharSequence title, CharSequence[] labels, CharSequence[] values,
			CharSequence[] summaries, CharSequence[] iconIds) {
		// Passes -1, so no row starts checked.
		this(context, title, labels, values, summaries, iconIds, -1);
	}

	public OptionDialog(Context context, CharSequence title, CharSequence[] labels, CharSequence[] values,
			CharSequence[] summaries, CharSequence[] iconIds, int selectedIndex) {
		this(context, title, labels, values, summaries, loadIconIds(context, iconIds), selectedIndex);
	}

	private View buildView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.layout_option_dialog, null);
		PreferenceScreenView prefs = (PreferenceScreenView) contentView.findViewById(R.id.preferences);
		if (title != null) {
			TextView titleView = (TextView) inflater.inflate(R.layout.layout_dialog_title, prefs, false);
			titleView.setText(title);
			prefs.addView(titleView);
			inflater.inflate(R.layout.layout_title_divider, prefs);
		}

		boolean hasIcons = icons != null;
		boolean hasSummaries = summaries != null;
		int count = labels.length;
		for (int i = 0; i < count; ++i) {
			PreferenceView pref = (PreferenceView) inflater.inflate(
					(hasSelection ? R.layout.layout_radio_preference : R.layout.layout_icon_preference), prefs, false);
			if (hasIcons) {
				pref.setIcon(icons[i]);
			}

			if (hasSummaries) {
				CharSequence summ = summaries[i];
				// An empty summary leaves the row without one. summaries must hold a non-null
				// entry for each label.
				if (summ.length() > 0) {
					pref.setSummary(summ);
				}
			}

			pref.setTitle(labels[i]);
			// The tag holds the row index that onPreferenceClick reads back.
			pref.setTag(i);
			pref.setOnPreferenceClickListener(this);
			prefs.addView(pref);
			// Dividers go only between rows, so rows and dividers alternate as children.
			if (i < count - 1) {
				inflater.inflate(R.layout.layout_divider, prefs);
			}
		}

		// Row i is child 2i, or 2i plus 2 with a title. For example, index 2 under a title is
		// child 6.
		if (selectedIndex >= 0) {
			// A title and its divider come before the rows.
			((RadioPreferenceView) prefs.getChildAt((selectedIndex << 1) + (title != null ? 2 : 0))).setChecked(true);
		}

		return contentView;
	}

	@Override
	public final void onPreferenceClick(PreferenceView preference) {
		// The dialog is dismissed before the listener runs. The same index is used for labels and
		// values, so values needs an entry for each label.
		dismiss();
		if (selectListener != null) {
			Integer index = (Integer) preference.getTag();
			selectListener.onSelect(index, labels[index], values[index]);
		}
	}

	public final void setSelectListener(OptionSelectListener selectListener) {
		this.selectListener = selectListener;
	}
}
