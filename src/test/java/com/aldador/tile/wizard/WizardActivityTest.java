/*
 * Robolectric tests for WizardActivity's pages: each page offers a choice, stores it in the shared
 * preferences and moves the pager forward by one page. start() builds a fresh activity and idles
 * the main looper, page() reads the pager's position, and clickRow and checked address rows of a
 * LargeRadioGroup. prefs() is public so that SettingsTest shares the same file. The grid bounds
 * are read from AppSettings' static fields, so loadSettings must run after the scroll direction is
 * seeded and before they are checked.
 */
package com.aldador.tile.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.aldador.tile.AppSettings;
import com.aldador.tile.LauncherApplication;
import com.aldador.tile.R;
import com.aldador.tile.settings.dialog.PreferenceView;
import com.aldador.tile.settings.dialog.RadioPreferenceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WizardActivityTest {
	/**
	 * Kept so that tests can recreate the same activity and check what survives.
	 */
	private ActivityController<WizardActivity> controller;
	private WizardActivity activity;

	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(LauncherApplication.getSharedPreferencesName(),
				Context.MODE_PRIVATE);
	}

	private void start() {
		controller = Robolectric.buildActivity(WizardActivity.class).setup();
		activity = controller.get();
		// Idled so that the layout and page work posted during setup has run before views are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int page() {
		return ((StubbornViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
	}

	/** Clicks row i of a LargeRadioGroup; dividers sit between the rows. */
	private void clickRow(int groupId, int i) {
		((LargeRadioGroup) activity.findViewById(groupId)).getChildAt(2 * i).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean checked(int groupId, int i) {
		// Uses the same 2*i row index as clickRow; each row is a RadioPreferenceView.
		return ((RadioPreferenceView) ((LargeRadioGroup) activity.findViewById(groupId)).getChildAt(2 * i)).isChecked();
	}

	@Test
	public void scrollDirectionIsStoredAndShownOnReturn() {
		start();
		// Row 0 stores direction 0 and moves the pager to page 1.
		clickRow(R.id.radiogroup_scrolldirection, 0);
		assertEquals(0, prefs().getInt("user_scroll_direction", -1));
		assertEquals(1, page());
		// A second start() builds a new activity, so the checked row must come from the stored
		// value.
		start();
		assertTrue(checked(R.id.radiogroup_scrolldirection, 0));
	}

	@Test
	public void currentOrientationIsStoredAsPortraitOrLandscape() {
		start();
		clickRow(R.id.radiogroup_scrolldirection, 1);
		PreferenceView current = (PreferenceView) ((LargeRadioGroup) activity.findViewById(R.id.radiogroup_orientation))
				.getChildAt(0);
		assertEquals("Now: portrait", ((TextView) current.findViewById(android.R.id.summary)).getText().toString());
		// The Current row is stored as the actual orientation: 0 in portrait and 1 in landscape.
		clickRow(R.id.radiogroup_orientation, 0);
		assertEquals(0, prefs().getInt("user_orientation", -1));
		assertEquals(2, page());

		// Turned to landscape on the orientation page, Current follows the device.
		((StubbornViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1, false);
		// The landscape qualifier only takes effect through the recreate that follows.
		RuntimeEnvironment.setQualifiers("+land");
		activity = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		current = (PreferenceView) ((LargeRadioGroup) activity.findViewById(R.id.radiogroup_orientation)).getChildAt(0);
		assertEquals("Now: landscape", ((TextView) current.findViewById(android.R.id.summary)).getText().toString());
		clickRow(R.id.radiogroup_orientation, 0);
		assertEquals(1, prefs().getInt("user_orientation", -1));
	}

	@Test
	public void gridPickersStoreRowsAndColumnsWithinTheDirectionsBounds() {
		prefs().edit().putInt("user_scroll_direction", 1).commit();
		// Reloads the static bounds after direction 1 is seeded; without it, the maximums would
		// reflect earlier settings.
		AppSettings.loadSettings(RuntimeEnvironment.getApplication(), false);
		start();
		// Two nextPage calls reach the grid page, page 2.
		activity.nextPage();
		activity.nextPage();
		shadowOf(Looper.getMainLooper()).idle();
		NumberPicker rows = (NumberPicker) activity.findViewById(R.id.number_rows).findViewById(R.id.numberpicker_input);
		NumberPicker columns = (NumberPicker) activity.findViewById(R.id.number_columns)
				.findViewById(R.id.numberpicker_input);
		assertEquals(AppSettings.maxRowCount, rows.getMaxValue());
		assertEquals(AppSettings.maxColumnCount, columns.getMaxValue());
		// The listeners are invoked directly, because setting a picker's value does not notify its
		// listener.
		shadowOf(rows).getOnValueChangeListener().onValueChange(rows, rows.getValue(), 7);
		shadowOf(columns).getOnValueChangeListener().onValueChange(columns, columns.getValue(), 3);
		assertEquals(7, prefs().getInt("user_rows", -1));
		assertEquals(3, prefs().getInt("user_columns", -1));
		TextView info = (TextView) activity.findViewById(R.id.info);
		assertTrue(info.getText().toString().contains("Horizontal"));
		// Skip moves on to page 3 without any further choice.
		activity.findViewById(R.id.button_skip).performClick();
		assertEquals(3, page());
	}

	@Test
	public void boundsFollowTheScrollDirection() {
		Context context = RuntimeEnvironment.getApplication();
		prefs().edit().putInt("user_scroll_direction", 1).commit();
		AppSettings.loadSettings(context, false);
		// Captured under direction 1, before the reload with direction 0 replaces them.
		int fixedColumns = AppSettings.maxColumnCount, scrollingRows = AppSettings.maxRowCount;
		prefs().edit().putInt("user_scroll_direction", 0).commit();
		AppSettings.loadSettings(context, false);
		// The axis that scrolls allows more cells than the fixed axis, whichever direction is set.
		assertTrue(scrollingRows > fixedColumns);
		assertTrue(AppSettings.maxColumnCount > AppSettings.maxRowCount);
	}

	@Test
	public void toolbarChoiceIsStored() {
		start();
		for (int i = 0; i < 3; i++) {
			activity.nextPage();
		}
		shadowOf(Looper.getMainLooper()).idle();
		clickRow(R.id.radiogroup_toolbar, 1);
		// Row 1 stores visibility 0, so the stored value is not the row index.
		assertEquals(0, prefs().getInt("user_toolbar_visibility", -1));
		assertEquals(4, page());
	}

	@Test
	public void lastPageRatesAndCloses() {
		start();
		for (int i = 0; i < 4; i++) {
			activity.nextPage();
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button is expected to start a VIEW intent, and the negative button finishes
		// the wizard.
		activity.findViewById(R.id.button_positive).performClick();
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		activity.findViewById(R.id.button_negative).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void currentPageSurvivesRecreation() {
		start();
		activity.nextPage();
		activity.nextPage();
		// The saved state restores page 2 in the recreated activity.
		controller.recreate();
		activity = controller.get();
		assertEquals(2, page());
	}
}
