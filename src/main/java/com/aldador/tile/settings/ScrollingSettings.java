package com.aldador.tile.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.widget.BaseAdapter;

import com.aldador.tile.LauncherApplication;
import com.aldador.tile.AppSettings;
import com.aldador.tile.R;

/**
 * Settings screen for scrolling. Each list preference mirrors an int stored under its PREF_ key
 * and writes it back on change.
 */
public class ScrollingSettings
	extends AbsSettingsFragment
	implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	public static final int DEFAULT_MAXIMUM_VELOCITY    = 19000;
	public static final int DEFAULT_MINIMUM_VELOCITY    = 120;
	public static final int DEFAULT_OVERFLING_DISTANCE  = 60;
	public static final int DEFAULT_OVERSCROLL_DISTANCE = 60;
	public static final int DEFAULT_SCROLL_DIRECTION    = 1;
	public static final int DEFAULT_TOUCH_SLOP          = 16;
	
	public static final int DIRECTION_HORIZONTAL = 0;
	public static final int DIRECTION_VERTICAL   = 1;
	
	public static final String PREF_MAXIMUM_VELOCITY    = "user_maxscroll";
	public static final String PREF_MINIMUM_VELOCITY    = "user_minscroll";
	public static final String PREF_OVERFLING_DISTANCE  = "user_overfling";
	public static final String PREF_OVERSCROLL_DISTANCE = "user_overscroll";
	public static final String PREF_SCROLL_DIRECTION    = "user_scroll_direction";
	public static final String PREF_TOUCH_SLOP          = "user_scroll_sensitivity";	

	
	private SexyListPreference directionPreference;
	private SexyListPreference overscrollPreference;
	private SexyListPreference minScrollPreference;
	private SexyListPreference maxScrollPreference;
	private SexyListPreference sensitivityPreference;
	private SexyListPreference overflingPreference;
	
	private Preference snapPreference;
	
    /**
     * Snap settings are only offered when the stored overscroll distance is above 0. The stored
     * value is read, so this must run after a save.
     */
    private void markChanged() {
        int overscroll = getInt(PREF_OVERSCROLL_DISTANCE, 
                                DEFAULT_OVERSCROLL_DISTANCE);
        boolean snapEnabled = overscroll > 0;
        snapPreference.setEnabled(snapEnabled);

        PreferenceGroup settingsCat = (PreferenceGroup) findPreference("general_settings");
        
        if (snapEnabled) {
            settingsCat.addPreference(snapPreference);
        } else {
            settingsCat.removePreference(snapPreference);
        }
        
        // Refresh the list so the added or removed preference shows
        ((BaseAdapter)getPreferenceScreen().getRootAdapter())
                                           .notifyDataSetChanged();        
    }
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The resource must define every key looked up below; a missing key makes findPreference
		// return null and the next call throws.
		addPreferencesFromResource(R.xml.scrolling_settings);
		
		String key;
		int    value;
		
		key = PREF_SCROLL_DIRECTION;
		directionPreference = (SexyListPreference)findPreference(key);
		directionPreference.setOnPreferenceChangeListener(this);
		value = getInt(key, DEFAULT_SCROLL_DIRECTION);
		// List values are strings, so the stored int is shown as its decimal string.
		directionPreference.setValue(String.valueOf(value));
		
        key = PREF_OVERSCROLL_DISTANCE;
        overscrollPreference = (SexyListPreference)findPreference(key);
        overscrollPreference.setOnPreferenceChangeListener(this);
        value = getInt(key, DEFAULT_OVERSCROLL_DISTANCE);
        overscrollPreference.setValue(String.valueOf(value));		
        
        String snapKey = "snap_settings";
        // Kept in a field because once it is removed from its group, findPreference can no longer
        // find it for markChanged to add back.
        snapPreference = findPreference(snapKey);
        
        key = PREF_OVERFLING_DISTANCE;
        overflingPreference = (SexyListPreference)findPreference(key);
        overflingPreference.setOnPreferenceChangeListener(this);
        value = getInt(key, DEFAULT_OVERFLING_DISTANCE);
        overflingPreference.setValue(String.valueOf(value));  
        
        key = PREF_MINIMUM_VELOCITY;
        minScrollPreference = (SexyListPreference)findPreference(key);
        minScrollPreference.setOnPreferenceChangeListener(this);
        value = getInt(key, DEFAULT_MINIMUM_VELOCITY);
        minScrollPreference.setValue(String.valueOf(value));  
        
        key = PREF_MAXIMUM_VELOCITY;
        maxScrollPreference = (SexyListPreference)findPreference(key);
        maxScrollPreference.setOnPreferenceChangeListener(this);
        value = getInt(key, DEFAULT_MAXIMUM_VELOCITY);
        maxScrollPreference.setValue(String.valueOf(value));  
        
        key = PREF_TOUCH_SLOP;
        sensitivityPreference = (SexyListPreference)findPreference(key);
        sensitivityPreference.setOnPreferenceChangeListener(this);
        value = getInt(key, DEFAULT_TOUCH_SLOP);
        sensitivityPreference.setValue(String.valueOf(value));  
        
		// Runs last because it needs snapPreference already assigned.
		markChanged();
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference == directionPreference) {
			// A non-numeric value throws NumberFormatException before anything is saved.
			int value = Integer.valueOf((String)newValue);
			if (saveInt(PREF_SCROLL_DIRECTION, value, true)) {
                // Reloaded before the bounds check so the AppSettings limits reflect the newly
                // saved direction.
                AppSettings.loadSettings(getActivity(), false);
                SharedPreferences prefs = getActivity().getSharedPreferences(LauncherApplication.getSharedPreferencesName(), Context.MODE_PRIVATE);
                int columns             = prefs.getInt("user_columns", AppSettings.defaultColumnCount);
                int rows                = prefs.getInt("user_rows", AppSettings.defaultRowCount); 	
                int changes = 0; // Bit-flag: 0x01 = columns, 0x02 = rows
                SharedPreferences.Editor editor = prefs.edit();
                // Stored columns or rows outside the current limits are reset to defaults; changes
                // becomes 3 when both are reset.
                if (columns < AppSettings.minColumnCount || columns > AppSettings.maxColumnCount) {
                    editor.putInt("user_columns", AppSettings.defaultColumnCount);
                    changes |= 1;
                }
                if (rows < AppSettings.minRowCount || rows > AppSettings.maxRowCount) {
                    editor.putInt("user_rows", AppSettings.defaultRowCount);
                    changes |= 2;
                }
                if (changes != 0) {
                    // Committed synchronously so the reload below reads the new values. The reload
                    // happens only when something was written.
                    editor.commit();  
                    AppSettings.loadSettings(getActivity(), false);
				}
				return true;
			} else {
				// Falls through to return false, so the list keeps its old value.
				showSaveError();
			}
		} else if (preference == overscrollPreference) {
            boolean success = saveIntFromString((String)newValue, PREF_OVERSCROLL_DISTANCE);
            // Runs after the save so it sees the new distance; the save result is still returned.
            markChanged();
            return success;   
		} else if (preference == overflingPreference) {
			return saveIntFromString((String)newValue, PREF_OVERFLING_DISTANCE); 
        } else if (preference == minScrollPreference) {
            return saveIntFromString((String)newValue, PREF_MINIMUM_VELOCITY); 
        } else if (preference == maxScrollPreference) {
            return saveIntFromString((String)newValue, PREF_MAXIMUM_VELOCITY); 
        } else if (preference == sensitivityPreference) {
            return saveIntFromString((String)newValue, PREF_TOUCH_SLOP); 
		} 		
		// Changes from any other preference are rejected.
		return false;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
	    // Returning false leaves the click to default handling.
	    return false;
	}
}
