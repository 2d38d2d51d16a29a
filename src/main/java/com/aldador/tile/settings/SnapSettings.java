/*
 * Loads the preference layout, then binds each of four rows by key. For each row it registers this
 * fragment as the change listener and seeds the row from the stored value read with getInt or
 * getBoolean, falling back to the DEFAULT_ constants. User changes come back through
 * onPreferenceChange, which saves them under the same keys. It returns whether the save worked, so
 * a failed save leaves the row showing its old value.
 */
package com.aldador.tile.settings;

import android.os.Bundle;
import android.preference.Preference;

import com.aldador.tile.R;

/**
 * Settings screen for what a drag past the end of the pages does, opened from ScrollingSettings.
 */
public class SnapSettings extends AbsSettingsFragment implements Preference.OnPreferenceChangeListener {

	/**
	 * The mode values are stored as ints under PREF_SNAP. The list row carries them as strings,
	 * hence String.valueOf when seeding and saveIntFromString when saving.
	 */
	public static final int SNAP_OFF = 0;
	public static final int SNAP_FLING = 1;
	public static final int SNAP_ADJACENT_PAGE = 2;
	public static final int SNAP_ALL_APPS = 3;

	public static final String PREF_SNAP = "user_snap";
	public static final String PREF_SNAP_SCROLL = "user_snap_scroll";
	public static final String PREF_SNAP_HAPTIC = "user_snap_haptic";
	public static final String PREF_SNAP_INFINITE_SCROLL = "user_snap_infinite_scroll";

	public static final int DEFAULT_SNAP = SNAP_FLING;
	public static final int DEFAULT_SNAP_SCROLL = 16000;
	public static final boolean DEFAULT_SNAP_HAPTIC = true;
	public static final boolean DEFAULT_SNAP_INFINITE_SCROLL = false;

	private SexyListPreference snapPreference;
	private SexyListPreference snapScrollPreference;
	private SwitchPreference hapticPreference;
	private SwitchPreference infiniteScrollPreference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the findPreference calls, which return null for keys the loaded XML
		// lacks; each key must also name a row of the class it is cast to.
		addPreferencesFromResource(R.xml.snap_settings);

		snapPreference = (SexyListPreference) findPreference(PREF_SNAP);
		snapPreference.setOnPreferenceChangeListener(this);
		snapPreference.setValue(String.valueOf(getInt(PREF_SNAP, DEFAULT_SNAP)));

		snapScrollPreference = (SexyListPreference) findPreference(PREF_SNAP_SCROLL);
		snapScrollPreference.setOnPreferenceChangeListener(this);
		snapScrollPreference.setValue(String.valueOf(getInt(PREF_SNAP_SCROLL, DEFAULT_SNAP_SCROLL)));

		hapticPreference = (SwitchPreference) findPreference(PREF_SNAP_HAPTIC);
		hapticPreference.setOnPreferenceChangeListener(this);
		hapticPreference.setChecked(getBoolean(PREF_SNAP_HAPTIC, DEFAULT_SNAP_HAPTIC));

		infiniteScrollPreference = (SwitchPreference) findPreference(PREF_SNAP_INFINITE_SCROLL);
		infiniteScrollPreference.setOnPreferenceChangeListener(this);
		infiniteScrollPreference.setChecked(getBoolean(PREF_SNAP_INFINITE_SCROLL, DEFAULT_SNAP_INFINITE_SCROLL));
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference == snapPreference) {
			return saveIntFromString((String) newValue, PREF_SNAP);
		} else if (preference == snapScrollPreference) {
			return saveIntFromString((String) newValue, PREF_SNAP_SCROLL);
		} else if (preference == hapticPreference || preference == infiniteScrollPreference) {
			// The preference's own key picks which of the two switch settings is saved, so both
			// switches share this branch.
			boolean result = saveBoolean(preference.getKey(), (Boolean) newValue);
			if (!result) {
				showSaveError();
			}
			return result;
		}
		// Changes from any other preference are rejected.
		return false;
	}
}
