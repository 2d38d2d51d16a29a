/*
 * Robolectric tests that drive SettingsActivity through its preference screens: they click
 * preferences, answer the dialogs that open, and then read the shared preferences to check what
 * was stored. Each test first calls open(), which launches the activity on one fragment and keeps
 * the controller, activity and fragment in fields. Then click, choose, chooseItem, pick, pickColor
 * and drag act on that fragment and on the latest dialog. Every interaction ends with idle(), so
 * work posted to the paused main looper has run before any assertion. The preferences file is the
 * one WizardActivityTest reads, so the two test classes seed and check the same values.
 */
package com.aldador.tile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aldador.tile.AppSettings;
import com.aldador.tile.R;
import com.aldador.tile.settings.dialog.OptionDialog;
import com.aldador.tile.settings.dialog.RadioPreferenceView;
import com.aldador.tile.wizard.WizardActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Kept beyond setup so a test can recreate the activity while a pick is still pending.
	 */
	private ActivityController<SettingsActivity> controller;
	private SettingsActivity activity;
	/**
	 * Replaced by every open() call, so after a second open() all helpers act on the new screen.
	 */
	private PreferenceFragment fragment;

	/**
	 * Delegates so this class reads and seeds the same preferences file as the wizard tests.
	 */
	private static SharedPreferences prefs() {
		return WizardActivityTest.prefs();
	}

	/**
	 * Runs everything queued on the paused main looper; without it, work a click posts would not
	 * have run yet when the assertions read preferences.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void open(Class<?> screen) {
		// These extras make PreferenceActivity show the named fragment directly and hide the
		// header list, so the test starts on a single screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
				.putExtra(":android:show_fragment", screen.getName()).putExtra(":android:no_headers", true);
		controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
		activity = controller.get();
		// The fragment container uses a framework id that is not public, so it is looked up by
		// name in the android package.
		int id = activity.getResources().getIdentifier("prefs", "id", "android");
		fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(id);
	}

	private Preference click(String key) {
		Preference preference = fragment.findPreference(key);
		// performClick with the screen acts like a user tap, so the preference opens its dialog or
		// toggles as it would in the app.
		preference.performClick(fragment.getPreferenceScreen());
		idle();
		return preference;
	}

	/** Chooses row i in the option dialog that a SexyListPreference opened. */
	private void choose(String key, int i) {
		click(key);
		ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.preferences);
		// A divider follows each option row, so row i is child 2*i; for example, i = 2 clicks
		// child 4.
		rows.getChildAt(2 * i).performClick();
		idle();
	}

	/** Chooses item i in the list dialog that a ListPreference opened. */
	private void chooseItem(String key, int i) {
		click(key);
		// The shadow taps list item i as a user would, which runs the dialog's item listener.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
		idle();
	}

	private static void positive(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Depth-first, parent before children, so views are collected in layout order; callers depend
	 * on that order when they index the list, as pickColor does with its bars.
	 */
	private static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			find(((ViewGroup) root).getChildAt(i), type, found);
		}
		return found;
	}

	/** Sets red, green and blue in the open colour picker and confirms. */
	private static void pickColor(int alpha, int value) {
		// The first SeekBar found is alpha and the next three are the colour channels, all set to
		// value; for example, pickColor(0x80, 0x22) is expected to store 0x80222222.
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<SeekBar> bars = find(dialog.getWindow().getDecorView(), SeekBar.class, new ArrayList<SeekBar>());
		bars.get(0).setProgress(alpha);
		for (int i = 1; i < 4; i++) {
			bars.get(i).setProgress(value);
		}
		// getLatestDialog returns a plain Dialog, and the cast is needed to reach the positive
		// button.
		positive((AlertDialog) dialog);
	}

	private SeekBar slider(String key) {
		SeekBarPreference preference = (SeekBarPreference) fragment.findPreference(key);
		// getView(null, null) builds a new row view; the bar is the first child of its
		// control_frame, not necessarily the bar the list is showing.
		return (SeekBar) ((ViewGroup) preference.getView(null, null).findViewById(R.id.control_frame)).getChildAt(0);
	}

	private static void drag(SeekBarPreference preference, SeekBar bar, int progress) {
		bar.setProgress(progress);
		// The preference is told directly that tracking stopped; the tests expect the value to be
		// stored at that moment rather than on every progress change.
		preference.onStopTrackingTouch(bar);
	}

	@Test
	public void screensRowShowsTheStoredCount() {
		// Seeded before open() so the Screens row builds its text from this count.
		prefs().edit().putInt("user_screen_count", 2).commit();
		open(HomescreenSettings.class);
		// Laid out again, the first row, Screens, still shows the message.
		fragment.getListView().requestLayout();
		idle();
		// The count text sits in the widget frame of row 0, the Screens row.
		View screens = fragment.getListView().getChildAt(0).findViewById(android.R.id.widget_frame);
		assertEquals("2 screens", find(screens, TextView.class, new ArrayList<TextView>()).get(0).getText().toString());
	}

	@Test
	@Config(qualifiers = "h160dp")
	public void eachTransparencyRowShowsAndStoresItsOwnSlider() {
		// The 160dp screen height makes the list recycle rows while it scrolls, so this checks
		// that a reused row is bound to its own key and slider.
		open(TileDefaults.class);
		// Scrolled to the end, the widgets' row takes the row the shortcuts' slider left.
		ListView list = fragment.getListView();
		// Twenty scrolls of 40 pixels are enough to reach the end of the list at this height.
		for (int i = 0; i < 20; i++) {
			list.scrollListBy(40);
			idle();
		}
		View widgetsRow = list.getChildAt(list.getChildCount() - 1);
		SeekBar widgets = find(widgetsRow, SeekBar.class, new ArrayList<SeekBar>()).get(0);
		widgets.setProgress(204);
		// The listener on the bar shown in the list is used, so the row's own wiring is tested
		// rather than the preference's method.
		shadowOf(widgets).getOnSeekBarChangeListener().onStopTrackingTouch(widgets);
		// The stored value is 255 minus the progress: 204 stores 51, and 204 out of 255 is shown
		// as 80% transparent.
		assertEquals(51, prefs().getInt("user_background_widget_alpha", -1));
		assertEquals("80% transparent", ((TextView) widgetsRow.findViewById(android.R.id.message)).getText());
	}

	@Test
	public void headerListShowsCategoriesAboutAndProRowsAndOpensScreens() {
		// Built without extras, so the header list is shown.
		activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ListAdapter adapter = activity.getListAdapter();
		// Row 0 is expected to be a category header and therefore disabled.
		assertFalse(adapter.isEnabled(0));
		int about = -1, donate = -1;
		// Positions are found by header id, so the test does not depend on the order of the rows.
		for (int i = 0; i < adapter.getCount(); i++) {
			long id = ((PreferenceActivity.Header) adapter.getItem(i)).id;
			about = id == R.id.activity_about ? i : about;
			donate = id == R.id.activity_settings_donate ? i : donate;
		}
		View aboutRow = adapter.getView(about, null, activity.getListView());
		assertEquals(SettingsActivity.VERSION, ((TextView) aboutRow.findViewById(android.R.id.title)).getText());
		assertEquals(SettingsActivity.BUILD_DATE, ((TextView) aboutRow.findViewById(android.R.id.summary)).getText());
		// In this build the donate row shows a toast instead of opening a screen.
		adapter.getView(donate, null, activity.getListView()).performClick();
		assertEquals("Pro version only!", ShadowToast.getTextOfLatestToast());

		// Header row 1 is expected to open AppearanceSettings in the prefs container.
		activity.getListView().performItemClick(adapter.getView(1, null, activity.getListView()), 1, 1);
		idle();
		int prefs = activity.getResources().getIdentifier("prefs", "id", "android");
		assertTrue(activity.getFragmentManager().findFragmentById(prefs) instanceof AppearanceSettings);
		// The first Home press returns to the headers and leaves the activity open; the second
		// press finishes it.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		idle();
		assertFalse(activity.isFinishing());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void appearanceStoresThemeIconPackOrientationWallpaperAndGradient() {
		ResolveInfo pack = new ResolveInfo();
		pack.activityInfo = new ActivityInfo();
		pack.activityInfo.packageName = "com.example.pack";
		pack.nonLocalizedLabel = "Example pack";
		// A fake pack answering the themes intent, so the icon-pack list has it at position 1.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent("org.adw.launcher.THEMES"), pack);
		open(AppearanceSettings.class);
		choose("user_theme", 1);
		assertEquals(1, prefs().getInt("user_theme", -1));
		// The theme is applied when an activity is created, so a fresh activity is built to see
		// theme 1 as Holo Light.
		assertEquals(android.R.style.Theme_Holo_Light,
				Robolectric.buildActivity(SettingsActivity.class).setup().get().getThemeResId());

		chooseItem("user_iconpack", 1);
		assertEquals("com.example.pack", prefs().getString("user_iconpack", null));
		// Value 3 keeps the current orientation, portrait here.
		choose("user_orientation", 0);
		assertEquals(0, prefs().getInt("user_orientation", -1));
		choose("wallpaper_scroll", 2);
		assertEquals(2, prefs().getInt("wallpaper_scroll", -1));
		click("user_background_gradient");
		assertTrue(prefs().getBoolean("user_background_gradient", false));
	}

	@Test
	public void optionDialogWithATitleChecksTheSelectedRow() {
		open(SnapSettings.class);
		CharSequence[] options = { "a", "b" };
		// Title, entries, values, two nulls, and the index of the selected row, here 1.
		OptionDialog dialog = new OptionDialog(activity, "Title", options, options, null, null, 1);
		dialog.show();
		ViewGroup rows = (ViewGroup) dialog.findViewById(R.id.preferences);
		// The title and its divider come before the rows.
		assertFalse(((RadioPreferenceView) rows.getChildAt(2)).isChecked());
		assertTrue(((RadioPreferenceView) rows.getChildAt(4)).isChecked());
	}

	/**
	 * Opens the number-picker dialog for key, sets the pickers in layout order to values, and
	 * confirms with the positive button.
	 */
	private void pick(String key, int... values) {
		click(key);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		List<NumberPicker> pickers = find(dialog.getWindow().getDecorView(), NumberPicker.class,
				new ArrayList<NumberPicker>());
		for (int i = 0; i < values.length; i++) {
			// Setting the value alone does not save anything; the positive button in the dialog is
			// what stores the choice.
			pickers.get(i).setValue(values[i]);
		}
		positive(dialog);
	}

	@Test
	public void homeScreenStoresScreensGridGapAndOutline() {
		open(HomescreenSettings.class);
		pick("user_screen_count", 2);
		pick("user_default_screen", 2);
		assertEquals(2, prefs().getInt("user_screen_count", -1));
		// Picker value 2 is stored as 1, so the default screen is stored counting from zero.
		assertEquals(1, prefs().getInt("user_default_screen", -1));
		// Fewer screens than the default screen's number move the default back to the first.
		pick("user_screen_count", 1);
		assertEquals(0, prefs().getInt("user_default_screen", -1));

		// Vertical scrolling puts the columns first.
		pick("user_row_column", 3, 5);
		// With vertical scrolling the first picker is columns, so 3 is stored as columns and 5 as
		// rows.
		assertEquals(3, prefs().getInt("user_columns", -1));
		assertEquals(5, prefs().getInt("user_rows", -1));

		SeekBar gap = slider("user_gap");
		drag((SeekBarPreference) fragment.findPreference("user_gap"), gap, 7);
		assertEquals(7, prefs().getInt("user_gap", -1));

		click("user_grid_outline");
		// A single click turns it off, so the outline is expected to be on by default.
		assertFalse(prefs().getBoolean("user_grid_outline", true));
		click("user_grid_outline_color");
		pickColor(0, 0x11);
		assertEquals(0xFF111111, prefs().getInt("user_grid_outline_color", 0));
	}

	@Test
	public void scrollingResetsRowsOutsideTheNewBoundsAndHidesSnap() {
		// Ten rows are seeded so that switching direction leaves the row count outside the new
		// bounds.
		prefs().edit().putInt("user_rows", 10).putInt("user_columns", 3).commit();
		open(ScrollingSettings.class);
		choose("user_scroll_direction", 0);
		assertEquals(0, prefs().getInt("user_scroll_direction", -1));
		// Rows fall back to the default, while three columns are still in range and are kept.
		assertEquals(AppSettings.defaultRowCount, prefs().getInt("user_rows", -1));
		assertEquals(3, prefs().getInt("user_columns", -1));

		choose("user_overscroll", 0);
		// Overscroll option 0 removes the snap preference and option 2 brings it back.
		assertNull(fragment.findPreference("snap_settings"));
		choose("user_overscroll", 2);
		assertNotNull(fragment.findPreference("snap_settings"));
		choose("user_maxscroll", 3);
		// Option 3 is expected to store 30000.
		assertEquals(30000, prefs().getInt("user_maxscroll", -1));

		// This second open() replaces the fragment, so the helpers below act on the snap screen.
		open(SnapSettings.class);
		choose("user_snap", 2);
		click("user_snap_infinite_scroll");
		assertEquals(2, prefs().getInt("user_snap", -1));
		assertTrue(prefs().getBoolean("user_snap_infinite_scroll", false));
	}

	@Test
	public void tileDefaultsStoreTitleIconAndBackgrounds() throws Exception {
		open(TileDefaults.class);
		// Title option 1 opens a text dialog; its text is stored as the custom title.
		chooseItem("user_default_title", 1);
		AlertDialog label = ShadowAlertDialog.getLatestAlertDialog();
		find(label.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).get(0).setText("Mine");
		positive(label);
		assertEquals("Mine", prefs().getString("user_custom_title", null));
		assertEquals(1, prefs().getInt("user_default_title", -1));

		// A real 96x96 PNG is served at a content URI so the result of the image pick can be read
		// and decoded.
		Bitmap image = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://test/icon.png");
		shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri,
				() -> new ByteArrayInputStream(png.toByteArray()));
		chooseItem("user_custom_icon", 1);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		// The result is delivered to the intent the preference started, just as a picker app would
		// return it.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(1, prefs().getInt("user_custom_icon", -1));
		// Only the presence of the stored image is checked, not its encoding.
		assertNotNull(prefs().getString("user_custom_icon_image", null));

		// A chosen colour carries its own alpha, so the alpha slider leaves.
		chooseItem("user_background_shortcut", 1);
		pickColor(0x80, 0x22);
		assertEquals(0x80222222, prefs().getInt("user_background_shortcut_color", 0));
		assertEquals(1, prefs().getInt("user_background_shortcut", -1));
		assertNull(fragment.findPreference("user_background_shortcut_alpha"));
		chooseItem("user_background_shortcut", 3);
		assertNotNull(fragment.findPreference("user_background_shortcut_alpha"));

		Uri wallpaper = Uri.parse("content://test/background.png");
		shadowOf(activity.getContentResolver()).registerInputStreamSupplier(wallpaper,
				() -> new ByteArrayInputStream(png.toByteArray()));
		// Option 2 starts an image pick; the chosen URI is stored as a string.
		chooseItem("user_background_widget", 2);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(wallpaper));
		assertEquals(wallpaper.toString(), prefs().getString("user_background_widget_image", null));
		assertEquals(2, prefs().getInt("user_background_widget", -1));

		// The slider shows opacity; the stored alpha is its inverse.
		SeekBarPreference alpha = (SeekBarPreference) fragment.findPreference("user_background_widget_alpha");
		drag(alpha, slider("user_background_widget_alpha"), 55);
		// A progress of 55 stores 255 - 55 = 200.
		assertEquals(200, prefs().getInt("user_background_widget_alpha", -1));

		// A pick that outlives its activity is dropped; the icon stays as it was.
		String icon = prefs().getString("user_custom_icon_image", null);
		chooseItem("user_custom_icon", 1);
		pick = shadowOf(activity).getNextStartedActivity();
		// The activity is recreated between starting the pick and receiving its result, so the
		// result reaches a different instance.
		activity = controller.recreate().get();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(wallpaper));
		assertEquals(icon, prefs().getString("user_custom_icon_image", null));
	}

	@Test
	public void tileSettingsListFontsAndEncodeStyles() throws Exception {
		// Robolectric's Android root gets a fonts folder with an empty TestSans.ttf so that the
		// font scan has an entry to list.
		File fonts = new File(System.getenv("ANDROID_ROOT"), "fonts");
		fonts.mkdirs();
		new File(fonts, "TestSans.ttf").createNewFile();
		// Async tasks run inline, so the font list is filled before open() returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		open(TileSettings.class);
		SexyListPreference font = (SexyListPreference) fragment.findPreference("tile_font");
		assertEquals("Default font", font.getEntries()[0].toString());
		// The entry index equals the row index that choose() expects.
		int testSans = java.util.Arrays.asList(font.getEntries()).indexOf("TestSans");
		assertTrue(testSans > 0);
		choose("tile_font", testSans);
		assertTrue(prefs().getString("tile_font", "").endsWith("TestSans.ttf"));

		// Appearance 1 and alignment 2 give style 7; the default centred icon stores it as -8.
		choose("user_small_appearance", 1);
		choose("user_small_text_align", 2);
		// Style 7 is stored as its bitwise complement, ~7 = -8, while the icon stays centred;
		// turning centring off stores 7 itself.
		assertEquals(-8, prefs().getInt("small_tile_style", 0));
		click("user_small_icon_centered");
		assertEquals(7, prefs().getInt("small_tile_style", 0));
		// Only the small style changes; the large style stays unset.
		assertEquals(-1, prefs().getInt("large_tile_style", -1));

		// The label-length preference is hidden until font scaling is turned on.
		assertNull(fragment.findPreference("user_small_label_length"));
		click("user_scale_font");
		assertTrue(prefs().getBoolean("user_scale_font", false));
		choose("user_small_label_length", 3);
		// Label-length option 3 is expected to store 10.
		assertEquals(10, prefs().getInt("user_small_label_length", -1));
	}

	@Test
	public void everySaveBroadcastsItsKey() {
		open(SnapSettings.class);
		choose("user_snap", 3);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Several broadcasts may already have been sent, so only the last one, from this save, is
		// checked.
		Intent last = sent.get(sent.size() - 1);
		assertEquals("com.aldador.tile.SETTINGS_CHANGED", last.getAction());
		assertEquals("user_snap", last.getStringExtra("setting"));
	}
}
