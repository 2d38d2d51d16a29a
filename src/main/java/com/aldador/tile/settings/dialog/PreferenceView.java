/*
 * The row registers itself as its own click handler and forwards clicks to clickListener.
 * changeListener is asked only through callChangeListener, which subclasses call before committing
 * a value. The three child views are looked up in onFinishInflate, so the setters work only once
 * inflation has finished.
 */
package com.aldador.tile.settings.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One option row: an icon, a title and a summary. A click on the row is reported to the click
 * listener. Its children are android:id/icon, android:id/title and android:id/summary.
 */
public class PreferenceView extends LinearLayout implements View.OnClickListener {
	private ImageView iconView;
	private TextView titleView;
	private TextView summaryView;
	private PreferenceClickListener clickListener;
	private PreferenceChangeListener changeListener;

	public PreferenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		iconView = (ImageView) findViewById(android.R.id.icon);
		titleView = (TextView) findViewById(android.R.id.title);
		summaryView = (TextView) findViewById(android.R.id.summary);
	}

	/** Id 0, as left by an unresolved icon name, hides the icon. */
	public void setIcon(int resId) {
		iconView.setImageResource(resId);
		// The resource is set first and the visibility after it, so a later non-zero id shows the
		// icon again.
		iconView.setVisibility(resId != 0 ? VISIBLE : GONE);
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public CharSequence getTitle() {
		return titleView.getText();
	}

	public void setSummary(CharSequence summary) {
		summaryView.setText(summary);
		// A null summary hides the view; any non-null text, even empty text, shows it.
		summaryView.setVisibility(summary != null ? VISIBLE : GONE);
	}

	public void setSummary(int resId) {
		setSummary(getContext().getText(resId));
	}

	public void setOnPreferenceClickListener(PreferenceClickListener listener) {
		clickListener = listener;
	}

	public void setOnPreferenceChangeListener(PreferenceChangeListener listener) {
		changeListener = listener;
	}

	/** Returns whether the change listener, if any, accepts the new value. */
	protected boolean callChangeListener(Object newValue) {
		// With no listener every value is accepted; ListPreferenceView relies on this in onSelect.
		return changeListener == null || changeListener.onPreferenceChange(this, newValue);
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			clickListener.onPreferenceClick(this);
		}
	}
}
