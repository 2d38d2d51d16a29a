/*
 * Builds the appearance screen from an XML preference resource, seeds each list with its stored
 * value, and saves user changes through the base class helpers. The icon pack list is built at
 * runtime by asking the package manager for activities that answer five theme intents. It holds
 * one entry per package after a leading "none" entry. onResume rebuilds that list, so packs
 * installed or removed while the screen was away are picked up. Choosing an icon pack saves its
 * package name and then asks the application's icon pack manager to reload.
 */
package com.aldador.tile.settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.widget.Toast;

import com.aldador.tile.AppSettings;
import com.aldador.tile.LauncherApplication;
import com.aldador.tile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/** Fragment for theme, icon pack, orientation, wallpaper scrolling and gradient settings. */
public class AppearanceSettings
	extends AbsSettingsFragment
	implements Preference.OnPreferenceChangeListener
{
	/**
	 * These are the stored theme ints. The list works with them as their decimal strings.
	 */
	public static final int THEME_DARK = 0;
	public static final int THEME_LIGHT = 1;

	public static final int DEFAULT_THEME = THEME_DARK;
	public static final boolean DEFAULT_GRADIENT = false;
	public static final String DEFAULT_ICONPACK = "0";
	public static final int DEFAULT_ORIENTATION = AppearanceSettings.ORIENTATION_AUTO;
	public static final int DEFAULT_WALLPAPER_SCROLL = AppearanceSettings.WALLPAPER_STATIC;

	//-------------------------------------------------------------------------
	// Preferences
	//-------------------------------------------------------------------------

	public static final String PREF_THEME = "user_theme";
	public static final String PREF_ORIENTATION = "user_orientation";
	public static final String PREF_WALLPAPER_SCROLL = "wallpaper_scroll";
	public static final String PREF_GRADIENT = "user_background_gradient";
	public static final String PREF_ICONPACK = "user_iconpack";

	/**
	 * Stored ints for wallpaper scrolling, shown in the list as decimal strings.
	 */
	public static final int WALLPAPER_STATIC = 0;
	public static final int WALLPAPER_SCROLLING = 1;
	public static final int WALLPAPER_REVERSE = 2;

	public static final int ORIENTATION_PORTRAIT = 0;
	public static final int ORIENTATION_LANDSCAPE = 1;
	/**
	 * ORIENTATION_AUTO is the default. onPreferenceChange also accepts 3 from the list and turns
	 * it into one of the two fixed orientations.
	 */
	public static final int ORIENTATION_AUTO = 2;

	private PackageManager packageManager;

	private SexyListPreference themePref;
	private SexyListPreference orientationPref;
	private SexyListPreference scrollPref;
	private SwitchPreference gradientPref;
	private MessageListPreference iconPackPref;

	/**
	 * Resolved pack activities, offset by one from the list entries: entry i maps to
	 * themeApps[i-1].
	 */
	private ResolveInfo[] themeApps;

	/**
	 * Queries activities for one intent and adds each to all, but only for packages not seen in an
	 * earlier call. packageTrackers is shared across calls and keyed by the hash of the package
	 * name. A package answering several intents therefore appears once, and the first intent
	 * queried wins.
	 */
	private void collectThemes(
		final String action,
		final String category,
		final HashSet<ResolveInfo> all,
		final HashMap<Integer, Object> packageTrackers)
	{
		Intent themeIntent = new Intent(action);
		if (category != null) {
			themeIntent.addCategory(category);
		}
		List<ResolveInfo> next = packageManager.queryIntentActivities(themeIntent, 0);

		for (ResolveInfo info : next) {
			Integer nameHash = info.activityInfo.packageName.hashCode();
			if (!packageTrackers.containsKey(nameHash)) {
				packageTrackers.put(nameHash, null);
				all.add(info);
			}
		}
	}

	/**
	 * Returns one more label than items. Index 0 is the "none" string, so label i describes
	 * items[i-1].
	 */
	private String[] getThemeLabels(ResolveInfo[] items) {
		ArrayList<String> labels = new ArrayList<String>();
		labels.add(getActivity().getResources().getString(R.string.iconpack_none));

		for (ResolveInfo item : items) {
			labels.add(item.loadLabel(packageManager).toString());
		}

		return labels.toArray(new String[labels.size()]);
	}

	/**
	 * Rebuilds entries and values for the icon pack list and selects the stored value. Pack order
	 * follows HashSet iteration, not query order. If the stored package is no longer found,
	 * valueIndex stays 0 and the list shows no pack.
	 */
	private void loadIconPacks(String value) {
		HashSet<ResolveInfo> apps = new HashSet<ResolveInfo>();
		HashMap<Integer, Object> packageTracker = new HashMap<Integer, Object>();

		int valueIndex = 0;
		boolean isDefault = value.equals(DEFAULT_ICONPACK);
		collectThemes("com.gau.go.launcherex.theme", null, apps, packageTracker);
		collectThemes(Intent.ACTION_MAIN, "com.anddoes.launcher.THEME", apps, packageTracker);
		collectThemes("com.dlto.atom.launcher.THEME", null, apps, packageTracker);
		collectThemes("org.adw.launcher.THEMES", null, apps, packageTracker);
		collectThemes(Intent.ACTION_MAIN, "com.fede.launcher.THEME_ICONPACK", apps, packageTracker);

		// Labels and values are both built from this one array, so they stay in the same order.
		themeApps = apps.toArray(new ResolveInfo[apps.size()]);
		String[] labels = getThemeLabels(themeApps);

		String[] values = new String[labels.length];
		// Index 0 always stands for no icon pack.
		values[0] = DEFAULT_ICONPACK;

		for (int i=1; i<values.length; i++) {
			String pkgName = themeApps[i-1].activityInfo.packageName;
			
			// When the stored value is the "none" value, matching is skipped and index 0 stays
			// selected.
			if (!isDefault && pkgName.equals(value)) {
				valueIndex = i;
			}

			values[i] = pkgName;
		}

		iconPackPref.setEntries(labels);
		iconPackPref.setEntryValues(values);
		iconPackPref.setValueIndex(valueIndex);
	}

	/**
	 * Each list preference gets its stored int as a string, the form its values take. Every lookup
	 * depends on the keys in appearance_settings matching the PREF_ constants.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The device may have turned since the settings were read; Current stores the orientation it has now.
		AppSettings.loadSettings(getActivity(), false);
		packageManager = getActivity().getPackageManager();

		addPreferencesFromResource(R.xml.appearance_settings);

		themePref = (SexyListPreference) findPreference(PREF_THEME);
		themePref.setOnPreferenceChangeListener(this);
		int theme = getInt(PREF_THEME, DEFAULT_THEME);
		themePref.setValue(Integer.toString(theme));

		iconPackPref = (MessageListPreference) findPreference(PREF_ICONPACK);
		// Holds a package name, or DEFAULT_ICONPACK for no pack.
		String value = getString(PREF_ICONPACK, DEFAULT_ICONPACK);
		iconPackPref.setOnPreferenceChangeListener(this);
		loadIconPacks(value);

		orientationPref = (SexyListPreference) findPreference(PREF_ORIENTATION);
		orientationPref.setOnPreferenceChangeListener(this);
		int orientation = getInt(PREF_ORIENTATION, DEFAULT_ORIENTATION);
		orientationPref.setValue(Integer.toString(orientation));

		scrollPref = (SexyListPreference) findPreference(PREF_WALLPAPER_SCROLL);
		scrollPref.setOnPreferenceChangeListener(this);
		int scrolling = getInt(PREF_WALLPAPER_SCROLL, DEFAULT_WALLPAPER_SCROLL);
		scrollPref.setValue(Integer.toString(scrolling));

		gradientPref = (SwitchPreference) findPreference(PREF_GRADIENT);
		gradientPref.setOnPreferenceChangeListener(this);
	}

	/**
	 * Dispatches by identity against the saved preference fields. Returning true lets the
	 * framework accept the shown value, and false keeps the old one. A preference that matches no
	 * branch returns false.
	 */
	@Override
	public boolean onPreferenceChange(Preference pref, Object newVal) {
		boolean result = false;

		if (pref == themePref) {
			result = saveIntFromString((String) newVal, PREF_THEME);
		} else if (pref == orientationPref) {
			// Example: with the device in landscape, choosing 3 stores 1 (ORIENTATION_LANDSCAPE).
			// In portrait it stores 0.
			Integer orientationType = Integer.valueOf((String) newVal);
			// Value 3 is stored as landscape or portrait, depending on AppSettings.isLandscape
			if (orientationType == 3) {
				orientationType = AppSettings.isLandscape ? ORIENTATION_LANDSCAPE : ORIENTATION_PORTRAIT;
			}
			result = saveIntFromString(String.valueOf(orientationType), PREF_ORIENTATION);
		} else if (pref == scrollPref) {
			result = saveIntFromString((String) newVal, PREF_WALLPAPER_SCROLL);
		} else if (pref == gradientPref) {
			result = saveBoolean(PREF_GRADIENT, (Boolean) newVal);
			if (!result) showSaveError();
		} else if (pref == iconPackPref) {
			// Saved with needsRefresh so onPause notifies the application. On failure the list
			// keeps its old value.
			result = saveString(PREF_ICONPACK, (String) newVal, true);
			if (!result) {
				Toast.makeText(getActivity(), "Could not save setting", Toast.LENGTH_SHORT).show();
			} else {
				// The reload is reached only after a successful commit, so it happens once the new
				// package name is stored.
				LauncherApplication appCtx = (LauncherApplication) getActivity().getApplication();
				appCtx.iconPackManager.reload();
				result = true;
			}
		}

		return result;
	}

	/**
	 * Rebuilds the pack list on every resume. Because onCreate also builds it, the first display
	 * queries packages twice.
	 */
	@Override
	public void onResume() {
		super.onResume();
		String pkg = getString(PREF_ICONPACK, DEFAULT_ICONPACK);
		loadIconPacks(pkg);
	}
}
