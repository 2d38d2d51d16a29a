package com.aldador.tile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar below the pages: one marker per page, the current one highlighted, and the all apps
 * button. Tapping a marker shows its page.
 */
public class LaunchBar extends LinearLayout implements View.OnClickListener {
	private static final int CURRENT_COLOR = 0xFF33B5E5;
	private static final int OTHER_COLOR = 0xFFAAAAAA;
	private PageCallbacks callbacks;
	private Launcher launcher;

	public LaunchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void setup(Launcher launcher, int pageCount, PageCallbacks callbacks) {
		this.launcher = launcher;
		this.callbacks = callbacks;
		for (int i = 0; i < pageCount; i++) {
			TextView marker = new TextView(getContext());
			marker.setText(String.valueOf(i + 1));
			marker.setGravity(Gravity.CENTER);
			marker.setTag(i);
			marker.setOnClickListener(this);
			addView(marker, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		Button allApps = new Button(getContext());
		allApps.setText(R.string.all_apps);
		allApps.setOnClickListener(this);
		addView(allApps);
	}

	public void setPage(int page) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getTag() != null) {
				child.setSelected(i == page);
				((TextView) child).setTextColor(i == page ? CURRENT_COLOR : OTHER_COLOR);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() != null) {
			callbacks.onPageSelected((Integer) v.getTag());
			setPage((Integer) v.getTag());
		} else {
			launcher.onClickAllAppsButton(v);
		}
	}
}
