/*
 * Checks how tiles and widgets are drawn and what their options do. Tests store tiles, a widget,
 * an icon pack or a shortcut broadcast, commit tile preferences and start the launcher. They then
 * read background colours, text properties and drawn pixels. option() opens a tile's options
 * dialog through edit mode and picks a row. Most tests restart at the end to show the changes were
 * stored, not just shown.
 */
package com.aldador.tile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class TileLookTest extends HomeScreenCase {
	/**
	 * Only works while the background is a ColorDrawable; any other type throws
	 * ClassCastException.
	 */
	private static int background(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	/** The colour of the tile's pixel at the given share of its width and height. */
	private static int pixel(View tile, float x, float y) {
		Bitmap bitmap = Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.ARGB_8888);
		tile.draw(new Canvas(bitmap));
		// x and y are shares of the size: 0.5 on a 100 px wide tile reads column 50, and a share
		// of 1 would fall outside the bitmap.
		return bitmap.getPixel((int) (tile.getWidth() * x), (int) (tile.getHeight() * y));
	}

	private static ShortcutInfo redIconTile(int cellX, int spanX) {
		// Stores the tile in row 0, then sets a red 8×8 icon and writes the item again at the same
		// cell after the icon is set.
		ShortcutInfo tile = storeTile("Red" + cellX, 0, cellX, 0, spanX);
		tile.customIcon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		tile.customIcon.eraseColor(Color.RED);
		LauncherModel.moveItemInDatabase(RuntimeEnvironment.getApplication(), tile, tile.container, 0, cellX, 0);
		return tile;
	}

	@Test
	public void tilesAndWidgetsFollowTheTileDefaults() {
		storeWidget(new AppWidgetProviderInfo(), 3, 3);
		storeTile("Mail", 0, 0, 0, 1);
		// Green custom title colour, shortcut background mode 1 in blue, widget background mode 3,
		// and default title mode 1 with the label "Mine".
		prefs().putInt("user_custom_title_color", Color.GREEN).putInt("user_background_shortcut", 1)
				.putInt("user_background_shortcut_color", Color.BLUE).putInt("user_background_widget", 3)
				.putInt("user_default_title", 1).putString("user_custom_title", "Mine").commit();
		start();
		BubbleTextView mail = (BubbleTextView) tileAt(0, 0);
		assertEquals(Color.GREEN, mail.getCurrentTextColor());
		assertEquals(Color.BLUE, background(mail));
		int widgetColor = background(tileAt(3, 3));
		// The widget background keeps alpha 150, and its colour is the same after a restart.
		assertEquals(150, Color.alpha(widgetColor));
		// A new tile takes the custom label.
		dragFromAllApps("Tile Launcher", 1, 1);
		assertEquals("Mine", ((BubbleTextView) tileAt(1, 1)).getText().toString());
		restart();
		assertEquals(widgetColor, background(tileAt(3, 3)));
	}

	@Test
	public void randomColourBackgroundsDifferFromTileToTile() {
		storeTile("Mail", 0, 0, 0, 1);
		storeTile("Maps", 0, 1, 0, 1);
		prefs().putInt("user_background_shortcut", 3).commit();
		start();
		float[] mail = new float[3], maps = new float[3];
		Color.colorToHSV(background(tileAt(0, 0)), mail);
		Color.colorToHSV(background(tileAt(1, 0)), maps);
		// Random backgrounds must differ in hue by more than 30 degrees between the two tiles.
		assertTrue(Math.abs(mail[0] - maps[0]) > 30);
	}

	@Test
	public void tileSettingsSetFontTextSizeAlignmentAndIconPlace() throws Exception {
		// The serif font is copied into the fonts folder under ANDROID_ROOT, so the path stored in
		// the preferences names a real file.
		File fonts = new File(System.getenv("ANDROID_ROOT"), "fonts");
		fonts.mkdirs();
		File font = new File(fonts, "DejaVuSerif.ttf");
		Files.copy(new File("/usr/share/fonts/truetype/dejavu/DejaVuSerif.ttf").toPath(), font.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		redIconTile(0, 1);
		redIconTile(2, 2);
		// Small tiles: large icon at the corner, text bottom right. Large tiles: centred icon.
		prefs().putString("tile_font", font.getPath()).putBoolean("user_scale_font", true)
				.putInt("user_small_label_length", 4).putInt("small_tile_style", 7).putInt("large_tile_style", -1).commit();
		start();
		BubbleTextView small = (BubbleTextView) tileAt(0, 0);
		BubbleTextView large = (BubbleTextView) tileAt(2, 0);
		assertNotEquals(Typeface.DEFAULT, small.getTypeface());
		assertEquals(Gravity.BOTTOM | Gravity.RIGHT, small.getGravity() & (Gravity.VERTICAL_GRAVITY_MASK | Gravity.HORIZONTAL_GRAVITY_MASK));
		// Four characters fill the small tile's width.
		assertEquals(small.getWidth() - small.getPaddingLeft() - small.getPaddingRight(),
				small.getPaint().measureText("mmmm"), 1f);
		// The OR sets full alpha on both sides, so only the RGB values are compared: the small
		// tile's icon sits near its corner, and the large tile's icon covers its centre but not
		// (0.1, 0.1).
		assertEquals(Color.RED, pixel(small, 0.2f, 0.2f) | 0xFF000000);
		assertEquals(Color.RED, pixel(large, 0.5f, 0.5f) | 0xFF000000);
		assertNotEquals(Color.RED, pixel(large, 0.1f, 0.1f) | 0xFF000000);
	}

	/** Installs com.example.pack, whose drawable mail_icon is a red square. */
	private static void installIconPack() throws Exception {
		// Needs target/iconpack.apk built beforehand; an AssetManager made by reflection loads it,
		// and the resources are registered under the package name so the shadow package manager
		// can hand them out.
		String apk = new File("target/iconpack.apk").getAbsolutePath();
		AssetManager assets = AssetManager.class.newInstance();
		assets.addAssetPath(apk);
		Resources own = RuntimeEnvironment.getApplication().getResources();
		ShadowPackageManager.resources.put("com.example.pack", new Resources(assets, own.getDisplayMetrics(), own.getConfiguration()));
		PackageInfo pack = new PackageInfo();
		pack.packageName = "com.example.pack";
		pack.applicationInfo = new ApplicationInfo();
		pack.applicationInfo.packageName = pack.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pack);
	}

	@Test
	public void iconPackMapsItsAppsUntilNoPackIsChosen() throws Exception {
		installIconPack();
		storeTile("Mail", 0, 0, 0, 1);
		storeTile("Maps", 0, 1, 0, 1);
		prefs().putString("user_iconpack", "com.example.pack").commit();
		// The pack manager is reloaded after the preference is committed and before the start, so
		// the start sees the new choice.
		LauncherApplication.from(RuntimeEnvironment.getApplication()).iconPackManager.reload();
		start();
		// Mail is mapped by the pack and gets a GradientDrawable; Maps is not mapped and keeps its
		// own icon.
		assertTrue(((ShortcutInfo) tileAt(0, 0).getTag()).icon instanceof GradientDrawable);
		assertTrue(!(((ShortcutInfo) tileAt(1, 0).getTag()).icon instanceof GradientDrawable));
		// After "0" is committed and the manager reloaded, the restarted tile no longer shows the
		// pack's icon.
		prefs().putString("user_iconpack", "0").commit();
		LauncherApplication.from(RuntimeEnvironment.getApplication()).iconPackManager.reload();
		restart();
		assertTrue(!(((ShortcutInfo) tileAt(0, 0).getTag()).icon instanceof GradientDrawable));
	}

	@Test
	public void shortcutIconGivenAsAResourceIsDrawnAndKept() throws Exception {
		installIconPack();
		Intent.ShortcutIconResource icon = new Intent.ShortcutIconResource();
		icon.packageName = "com.example.pack";
		icon.resourceName = "com.example.pack:drawable/mail_icon";
		// The install broadcast is sent before the start, and the new tile lands in cell (0, 0).
		new InstallShortcutReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent("com.android.launcher.action.INSTALL_SHORTCUT").putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon)
						.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com"))));
		prefs().commit();
		start();
		// The restart proves the red icon was stored from the resource, not only drawn once.
		restart();
		assertEquals(Color.RED, ((ShortcutInfo) tileAt(0, 0).getTag()).customIcon.getPixel(1, 1));
	}

	/** Opens the options of a tile by tapping it in edit mode and picks option row i. */
	private void option(View tile, int row) {
		// Overlays left from an earlier option are closed first; the long click enters edit mode
		// and a tap on the tile opens its dialog.
		launcher.closeOverlays();
		tile.performLongClick();
		frames(16);
		int[] center = new int[2];
		// Starting from (0, 0), this yields the tile's top-left corner in drag layer coordinates;
		// adding half the size taps the centre, e.g. corner (40, 100) on a 120 px tile gives (100,
		// 160).
		dragLayer.getDescendantCoordRelativeToSelf(tile, center);
		touch(MotionEvent.ACTION_DOWN, center[0] + tile.getWidth() / 2, center[1] + tile.getHeight() / 2);
		touch(MotionEvent.ACTION_UP, center[0] + tile.getWidth() / 2, center[1] + tile.getHeight() / 2);
		ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.preferences);
		// Options start at child 1 of the preferences group, so row 0 is child 1.
		rows.getChildAt(1 + row).performClick();
		frames(16);
	}

	@Test
	public void optionsRenameChangeTheIconAndRemoveForGood() {
		storeTile("Mail", 0, 0, 0, 1);
		storeTile("Maps", 0, 1, 0, 1);
		prefs().commit();
		start();
		// For a tile, row 1 renames it, row 2 picks a new icon and row 0 removes it.
		option(tileAt(0, 0), 1);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) rename.findViewById(android.R.id.custom)).getChildAt(0)).setText("Post");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// A blank 96×96 PNG is served at a content URI, and the picker's result points at it.
		Bitmap image = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://test/icon.png");
		shadowOf(launcher.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
		option(tileAt(0, 0), 2);
		Intent pick = shadowOf(launcher).getNextStartedActivity();
		// Delivers the pick result to the launcher as if the picker had returned it.
		shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		// The removed tile is gone at once and still gone after the restart.
		option(tileAt(1, 0), 0);
		assertNull(tileAt(1, 0));
		restart();
		ShortcutInfo mail = (ShortcutInfo) tileAt(0, 0).getTag();
		assertEquals("Post", mail.title.toString());
		assertNotNull(mail.customIcon);
		assertNull(tileAt(1, 0));
	}

	@Test
	public void widgetOptionsRerunItsConfiguration() {
		AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
		provider.configure = new ComponentName("com.example.clock", "com.example.clock.Configure");
		storeWidget(provider, 2, 2);
		prefs().commit();
		start();
		// For a widget, row 1 starts the provider's configure activity again.
		option(tileAt(2, 2), 1);
		Intent configure = shadowOf(launcher).getNextStartedActivity();
		assertEquals(provider.configure, configure.getComponent());
		// The configure intent carries widget id 7 from storeWidget; an OK result closes the
		// dialog and the widget stays in its cell.
		assertEquals(7, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		shadowOf(launcher).receiveResult(configure, Activity.RESULT_OK, null);
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertTrue(tileAt(2, 2) instanceof LauncherAppWidgetHostView);
	}
}
