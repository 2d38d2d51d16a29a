/*
 * Gives settings fragments shared helpers that read and write one private SharedPreferences file
 * and announce each successful write. Every save commits synchronously and then sends a
 * package-restricted broadcast naming the changed key. Each boolean save, and each int or string
 * save called with needsRefresh, also sets a dirty flag. onPause turns that flag into one
 * LauncherApplication.notifySettingsChanged call and clears it. onCreate must run before any
 * getter or save, because it opens the preferences.
 */
package com.aldador.tile.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.aldador.tile.LauncherApplication;
import com.aldador.tile.R;

import java.io.ByteArrayOutputStream;

/** Common base class for all settings fragments. */
abstract class AbsSettingsFragment extends PreferenceFragment {

	/**
	 * Template for change broadcasts. Each send copies it, so the per-key extra never lands on
	 * this shared static instance.
	 */
	private static Intent settingChangedIntent =
		new Intent("com.aldador.tile.SETTINGS_CHANGED");

	static {
		// Setting the package limits delivery of the broadcast to receivers in this package.
		settingChangedIntent.setPackage("com.aldador.tile");
	}

	private SharedPreferences prefs;

	protected final String logTag = this.getClass().getName(); 

	/**
	 * Set by successful saves that need a refresh, then consumed and reset in onPause.
	 */
	private boolean settingsChanged = false;

	private void markChanged() {
		if (!settingsChanged) settingsChanged = true;
	}

	private void broadcastSetting(String key) {
		Intent intent = new Intent(settingChangedIntent);
		intent.putExtra("setting", key);
		Log.d(logTag, "Broadcasting intent for " + key);
		getActivity().sendBroadcast(intent);
	}

	/**
	 * Reverses saveBitmap by turning Base64 text back into bytes and decoding them. It returns
	 * null when the key is absent, and BitmapFactory also returns null for bytes it cannot decode.
	 */
	protected final Bitmap loadBitmap(String key) {
		Bitmap bmp = null;
		String encoded = prefs.getString(key, null);
		if (encoded != null) {
			byte[] bitmapData = Base64.decode(encoded, Base64.DEFAULT);
			bmp = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
		}
		return bmp;
	}

	protected final void showSaveError() {
		Toast.makeText(getActivity(), R.string.save_error, Toast.LENGTH_SHORT).show();
	}

	protected final boolean saveInt(String key, int val) {
		return saveInt(key, val, false);
	}

	/**
	 * commit() writes synchronously and reports success. The key is broadcast only after that, so
	 * a failed write sends nothing and leaves the dirty flag untouched.
	 */
	protected final boolean saveInt(String key, int val, boolean needsRefresh) {
		boolean result = prefs.edit().putInt(key, val).commit();
		if (result) {
			broadcastSetting(key);
			if (needsRefresh) markChanged();
		}
		return result;
	}

	/**
	 * Stores the bitmap as PNG bytes encoded as Base64 text, the form loadBitmap reads back. This
	 * save never sets the dirty flag, so onPause does not notify for it.
	 */
	protected final boolean saveBitmap(String key, Bitmap val) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		val.compress(Bitmap.CompressFormat.PNG, 100, bos);
		String encoded = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
		boolean result = prefs.edit().putString(key, encoded).commit();
		if (result) {
			broadcastSetting(key);
		}
		return result;
	}

	protected final boolean saveString(String key, String val) {
		return saveString(key, val, false);
	}

	protected final boolean saveString(String key, String val, boolean needsRefresh) {
		boolean result = prefs.edit().putString(key, val).commit();
		if (result) {
			broadcastSetting(key);
			if (needsRefresh) markChanged();
		}
		return result;
	}

	/**
	 * Boolean saves always count as needing a refresh, with no needsRefresh argument.
	 */
	protected final boolean saveBoolean(String key, boolean val) {
		boolean result = prefs.edit().putBoolean(key, val).commit();
		if (result) {
			broadcastSetting(key);
			markChanged();
		}
		return result;
	}

	protected final int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	protected final String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	protected final boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	/**
	 * The value comes before the key here. It parses the list value and saves it with refresh, so
	 * "2" is stored as int 2. Non-numeric text throws NumberFormatException before any write. A
	 * failed commit shows the save-error toast and returns false.
	 */
	protected final boolean saveIntFromString(String newVal, String key) {
		boolean result = true;
		if (!saveInt(key, Integer.valueOf(newVal), true)) {
			showSaveError();
			result = false;
		}
		return result;
	}

	//-------------------------------------------------------------------------
	// Overrides
	//-------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every getter and save depends on this field, so they work only after this line has run.
		prefs = getActivity().getSharedPreferences(LauncherApplication.getSharedPreferencesName(), Context.MODE_PRIVATE);
	}

	/**
	 * Notifies at most once per pause, however many saves happened, then resets so the next visit
	 * starts clean. This runs before super.onPause.
	 */
	@Override
	public void onPause() {
		// Let the application know that settings were changed on this screen.
		if (settingsChanged) {
			LauncherApplication.notifySettingsChanged();
			settingsChanged = false;
		}
		super.onPause();
	}
}
