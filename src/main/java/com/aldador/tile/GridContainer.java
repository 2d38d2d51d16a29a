/*
 * Stacks the pages, one per child, padded from AppSettings, and shows one by hiding the rest.
 */
package com.aldador.tile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the pages, one CellLayout each, stacked in one place; only the shown page is visible.
 */
public class GridContainer extends FrameLayout {
	public GridContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The padding is read once here; later AppSettings changes do not reach an existing
		// container.
		setPadding(AppSettings.pagePaddingLeft, AppSettings.pagePaddingTop, AppSettings.pagePaddingRight,
				AppSettings.pagePaddingBottom);
	}

	public int getPageCount() {
		return getChildCount();
	}

	/** Returns null for an index that is not a page. */
	public View getPageView(int index) {
		return getChildAt(index);
	}

	public int indexOfPage(CellLayout page) {
		return indexOfChild(page);
	}

	public void showPage(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			// An index outside the pages hides every page.
			getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
		}
	}
}
