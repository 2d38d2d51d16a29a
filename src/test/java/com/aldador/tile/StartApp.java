/*
 * Walks the app the way a user would on first start: through the wizard pages, the home screen,
 * its edit mode, all apps and every settings screen. It writes a PNG of each screen and asserts
 * nothing. screenshot() idles the main looper for a second so pending layout and animations
 * settle, draws the decor view into a bitmap and saves it under the given name.
 */
package com.aldador.tile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.aldador.tile.settings.AppearanceSettings;
import com.aldador.tile.settings.HomescreenSettings;
import com.aldador.tile.settings.ScrollingSettings;
import com.aldador.tile.settings.SettingsActivity;
import com.aldador.tile.settings.SnapSettings;
import com.aldador.tile.settings.TileDefaults;
import com.aldador.tile.settings.TileSettings;
import com.aldador.tile.wizard.WizardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the app as the system would under Robolectric and saves a screenshot of each screen it
 * reaches to target/screens/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	static void screenshot(Activity activity, String name) throws IOException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View v = activity.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// The folder is relative to the working directory; mkdirs does nothing if it exists, and a
		// screen with the same name replaces the earlier file.
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void start() throws IOException {
		// The first start of the home screen opens the setup wizard.
		ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class).setup();
		Intent wizardIntent = shadowOf(home.get()).getNextStartedActivity();
		// The wizard is built from the very intent the home screen started.
		WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class, wizardIntent).setup().get();
		// Each of the five wizard pages is captured before moving on to the next.
		for (int page = 0; page < 5; page++) {
			screenshot(wizard, "wizard-" + page);
			wizard.nextPage();
		}
		wizard.finish();
		// The home screen is paused and resumed, as it would be when the wizard closes.
		Launcher launcher = home.pause().resume().get();
		ShortcutInfo tile = new ShortcutInfo(new AppInfo(launcher.getComponentName(), "Tile Launcher"));
		tile.spanX = 2;
		// Stores a tile two cells wide for the launcher itself at (1, 1); recreation then loads it
		// onto the page.
		LauncherModel.addOrMoveItemInDatabase(launcher, tile, ItemInfo.CONTAINER_DESKTOP, 0, 1, 1);
		launcher = home.recreate().get();
		screenshot(launcher, "home");
		// A long click on the stored tile gives the editing screenshot, and back leaves that mode
		// before all apps opens.
		launcher.getWorkspace().getCurrentLayout().getChildAtCell(1, 1).performLongClick();
		screenshot(launcher, "home-editing");
		launcher.onBackPressed();
		launcher.onClickAllAppsButton(null);
		screenshot(launcher, "all-apps");

		screenshot(Robolectric.buildActivity(SettingsActivity.class).setup().get(), "settings");
		for (Class<?> screen : new Class<?>[] { AppearanceSettings.class, HomescreenSettings.class,
				ScrollingSettings.class, SnapSettings.class, TileDefaults.class, TileSettings.class }) {
			// These are the extra keys PreferenceActivity reads to open one fragment directly
			// without the header list, which gives one screenshot per settings screen.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
					.putExtra(":android:show_fragment", screen.getName()).putExtra(":android:no_headers", true);
			screenshot(Robolectric.buildActivity(SettingsActivity.class, intent).setup().get(), screen.getSimpleName());
		}
	}
}
