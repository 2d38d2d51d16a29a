/*
 * Lets the user pick the tile font, turn font auto-scaling on or off, set label lengths, and set a
 * style for small and large tiles. Each style is built from an appearance, a text alignment and a
 * centered-icon flag, and is packed into one stored int. onCreate restores the stored values,
 * shows or hides dependent preferences, and starts FontLoaderTask. That task lists the fonts off
 * the UI thread and fills the font list when it is done. onPreferenceChange saves every change and
 * returns false when saving fails. The label-length and large centered-icon preferences are shown
 * or hidden by removing them from their groups, with the enabled flag tracking whether each one is
 * present.
 */
package com.aldador.tile.settings;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.widget.Toast;

import com.aldador.tile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class TileSettings extends AbsSettingsFragment implements Preference.OnPreferenceChangeListener {

    public static final int DEFAULT_SMALL_TILE_LABEL_LENGTH = 6, DEFAULT_LARGE_TILE_LABEL_LENGTH = 6;

    public static final String PREF_FONT = "tile_font", PREF_AUTO_SCALE_FONT = "user_scale_font",
            PREF_SMALL_STYLE = "small_tile_style", PREF_LARGE_STYLE = "large_tile_style",
            PREF_SMALL_TILE_LABEL_LENGTH = "user_small_label_length",
            PREF_LARGE_TILE_LABEL_LENGTH = "user_large_label_length";

    public static final String DEFAULT_FONT = "0";
    public static final boolean DEFAULT_AUTO_SCALE_FONT = false;

    /**
     * -1 decodes in onCreate to -(-1) - 1 = 0 with the icon centered, so the default is appearance
     * 0, alignment 0, centered.
     */
    public static final int DEFAULT_SMALL_STYLE = -1, DEFAULT_LARGE_STYLE = -1;

    /**
     * Filled by FontLoaderTask.onPostExecute and null until then.
     */
    String[] fontValues, fontLabels;

    SexyListPreference fontPreference;

    private SexyListPreference largeAppearancePreference, largeTextAlignPreference,
            smallAppearancePreference, smallTextAlignPreference;

    private CheckBoxPreference largeIconCenteredPreference, smallIconCenteredPreference;

    private SwitchPreference scaleFontSwitch;
    private SexyListPreference smallLabelLengthPreference, largeLabelLengthPreference;

    // A style is stored as appearance * 5 + text alignment.
    private static void setStyleValues(final int style, final SexyListPreference appearancePreference,
            final SexyListPreference textAlignPreference) {
        // For example, style 13 gives appearance 13 / 5 = 2 and alignment 13 % 5 = 3.
        appearancePreference.setValue(String.valueOf(style / 5));
        textAlignPreference.setValue(String.valueOf(style % 5));
    }

    /**
     * Adds or removes the large centered-icon checkbox only when its enabled flag differs from the
     * wanted state, so repeated calls never add it twice.
     */
    private void setLargeIconCenteredVisible(final boolean enabled) {
        if (largeIconCenteredPreference.isEnabled() != enabled) {
            final PreferenceGroup group = (PreferenceGroup) findPreference("large_tile_group");
            largeIconCenteredPreference.setEnabled(enabled);
            if (enabled) {
                group.addPreference(largeIconCenteredPreference);
            } else {
                group.removePreference(largeIconCenteredPreference);
            }
        }
    }

    /**
     * Uses the switch's current check state, so it must run after the switch is restored from
     * storage.
     */
    public void checkFontScalingVisibility() {
        checkFontScalingVisibility(scaleFontSwitch.isChecked());
    }

    public void checkFontScalingVisibility(final boolean enable) {
        // Only the small preference's flag is checked, so the small and large label lengths must
        // always be enabled or disabled together.
        if (smallLabelLengthPreference.isEnabled() != enable) {
            final PreferenceGroup smallGroup = (PreferenceGroup) findPreference("small_tile_group"), largeGroup = (PreferenceGroup) findPreference("large_tile_group");
            smallLabelLengthPreference.setEnabled(enable);
            largeLabelLengthPreference.setEnabled(enable);

            if (enable) {
                smallGroup.addPreference(smallLabelLengthPreference);
                largeGroup.addPreference(largeLabelLengthPreference);
            } else {
                smallGroup.removePreference(smallLabelLengthPreference);
                largeGroup.removePreference(largeLabelLengthPreference);
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.tile_settings);

        fontPreference = (SexyListPreference) findPreference(PREF_FONT);
        fontPreference.setOnPreferenceChangeListener(this);

        scaleFontSwitch = (SwitchPreference) findPreference(PREF_AUTO_SCALE_FONT);
        // The switch is restored before checkFontScalingVisibility reads it at the end of
        // onCreate.
        scaleFontSwitch.setChecked(getBoolean(PREF_AUTO_SCALE_FONT, DEFAULT_AUTO_SCALE_FONT));
        scaleFontSwitch.setOnPreferenceChangeListener(this);

        largeAppearancePreference = (SexyListPreference) findPreference("user_large_appearance");
        largeAppearancePreference.setOnPreferenceChangeListener(this);
        largeTextAlignPreference = (SexyListPreference) findPreference("user_large_text_align");
        largeTextAlignPreference.setOnPreferenceChangeListener(this);

        smallAppearancePreference = (SexyListPreference) findPreference("user_small_appearance");
        smallAppearancePreference.setOnPreferenceChangeListener(this);
        smallTextAlignPreference = (SexyListPreference) findPreference("user_small_text_align");
        smallTextAlignPreference.setOnPreferenceChangeListener(this);

        smallIconCenteredPreference = (CheckBoxPreference) findPreference("user_small_icon_centered");
        smallIconCenteredPreference.setOnPreferenceChangeListener(this);
        largeIconCenteredPreference = (CheckBoxPreference) findPreference("user_large_icon_centered");
        largeIconCenteredPreference.setOnPreferenceChangeListener(this);

        smallLabelLengthPreference = (SexyListPreference) findPreference(PREF_SMALL_TILE_LABEL_LENGTH);
        smallLabelLengthPreference.setValue(String.valueOf(getInt(PREF_SMALL_TILE_LABEL_LENGTH, DEFAULT_SMALL_TILE_LABEL_LENGTH)));
        smallLabelLengthPreference.setOnPreferenceChangeListener(this);
        largeLabelLengthPreference = (SexyListPreference) findPreference(PREF_LARGE_TILE_LABEL_LENGTH);
        largeLabelLengthPreference.setValue(String.valueOf(getInt(PREF_LARGE_TILE_LABEL_LENGTH, DEFAULT_LARGE_TILE_LABEL_LENGTH)));
        largeLabelLengthPreference.setOnPreferenceChangeListener(this);

        // A negative style marks a centered icon: stored as -style - 1.
        int smallStyle = getInt(PREF_SMALL_STYLE, DEFAULT_SMALL_STYLE);
        if (smallStyle < 0) {
            // For example, a stored -8 becomes 7, giving appearance 1, alignment 2 and a checked
            // centered box.
            smallStyle = -smallStyle - 1;
            smallIconCenteredPreference.setChecked(true);
        }
        setStyleValues(smallStyle, smallAppearancePreference, smallTextAlignPreference);
        int largeStyle = getInt(PREF_LARGE_STYLE, DEFAULT_LARGE_STYLE);
        if (largeStyle < 0) {
            largeStyle = -largeStyle - 1;
            largeIconCenteredPreference.setChecked(true);
        }
        setStyleValues(largeStyle, largeAppearancePreference, largeTextAlignPreference);
        // The centered option is offered for large tiles only with appearance 0 or 1, matching the
        // style < 10 test in onPreferenceChange.
        setLargeIconCenteredVisible(Integer.valueOf(largeAppearancePreference.getValue()) <= 1);
        checkFontScalingVisibility();

        // Fonts are enumerated in the background.
        new FontLoaderTask(this).execute();
    }

    @Override
    public boolean onPreferenceChange(final Preference pref, final Object newValue) {
        // Label lengths are shown only while auto-scaling is on, and they are updated only after
        // the switch state is saved.
        if (pref == scaleFontSwitch) {
            final boolean enabled = (Boolean) newValue;
            if (saveBoolean(PREF_AUTO_SCALE_FONT, enabled)) {
                checkFontScalingVisibility(enabled);
            } else {
                Toast.makeText(getActivity(), "Could not save setting", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (pref == smallLabelLengthPreference) {
            if (!saveInt(PREF_SMALL_TILE_LABEL_LENGTH, Integer.valueOf((String) newValue), true)) {
                Toast.makeText(getActivity(), "Could not save setting", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (pref == largeLabelLengthPreference) {
            if (!saveInt(PREF_LARGE_TILE_LABEL_LENGTH, Integer.valueOf((String) newValue), true)) {
                Toast.makeText(getActivity(), "Could not save setting", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (pref == largeAppearancePreference || pref == largeTextAlignPreference || pref == largeIconCenteredPreference
                || pref == smallAppearancePreference || pref == smallTextAlignPreference || pref == smallIconCenteredPreference) {
            // The preference being changed still returns its old value during this callback, so
            // the style is rebuilt from the current values of all three preferences of that size,
            // with newValue replacing the one being changed.
            final boolean large = pref == largeAppearancePreference || pref == largeTextAlignPreference
                    || pref == largeIconCenteredPreference;
            String appearanceValue;
            if (large) {
                appearanceValue = largeAppearancePreference.getValue();
            } else {
                appearanceValue = smallAppearancePreference.getValue();
            }
            String textAlignValue;
            if (large) {
                textAlignValue = largeTextAlignPreference.getValue();
            } else {
                textAlignValue = smallTextAlignPreference.getValue();
            }
            boolean centered;
            if (large) {
                centered = largeIconCenteredPreference.isChecked();
            } else {
                centered = smallIconCenteredPreference.isChecked();
            }
            if (pref == largeAppearancePreference || pref == smallAppearancePreference) {
                appearanceValue = (String) newValue;
            } else if (pref == largeTextAlignPreference || pref == smallTextAlignPreference) {
                textAlignValue = (String) newValue;
            } else if (pref == largeIconCenteredPreference || pref == smallIconCenteredPreference) {
                centered = (Boolean) newValue;
            }
            final int appearanceInt = Integer.valueOf(appearanceValue);
            final int style = appearanceInt * 5
                    + Integer.valueOf(textAlignValue);
            // The centered flag is stored as -style - 1 only when style < 10, that is appearance 0
            // or 1. For example, appearance 1, alignment 2, centered gives 7 and is stored as -8.
            // For appearance 2 or more the flag is dropped and the plain style is stored.
            if (!saveInt(large ? PREF_LARGE_STYLE : PREF_SMALL_STYLE, centered && style < 10 ? -style - 1 : style, true)) {
                Toast.makeText(getActivity(), "Could not save setting", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (large) {
                // Only the large group hides the centered option; the small checkbox stays
                // visible.
                setLargeIconCenteredVisible(appearanceInt <= 1);
            }
        } else if (pref == fontPreference) {
            if (!saveString(PREF_FONT, (String) newValue, true)) {
                Toast.makeText(getActivity(), "Could not save setting", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            // Preferences not handled here are rejected and keep their value.
            return false;
        }
        return true;
    }

    /**
     * onPreExecute runs on the UI thread, shows an indeterminate progress dialog and reads the
     * default label. doInBackground builds the value and label arrays off the UI thread.
     * onPostExecute, back on the UI thread, puts them into the font preference and closes the
     * dialog.
     */
    static class FontLoaderTask extends AsyncTask {
        private ProgressDialog progressDialog;
        private String defaultLabel = null;
        private TileSettings settings;

        private FontLoaderTask(TileSettings settings) {
            super();
            this.settings = settings;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The map is keyed by font label, and each value is that font's path.
            HashMap fonts=FontUtil.enumerateFonts();
            // One extra slot holds the default font entry at index 0.
            final int size=fonts.size() + 1;
            final String[] values=new String[size], labels=new String[size];
            final ArrayList<String> keySet=new ArrayList<String>(fonts.keySet());
            // Labels are sorted in String's natural, case-sensitive order, so uppercase names come
            // before lowercase ones.
            Collections.sort(keySet);
            // Slot 0 is the default font. Its label comes from onPreExecute, which runs before this
            // method.
            values[0] = DEFAULT_FONT;
            labels[0] = defaultLabel;
            int i=1;
            for (String key : keySet) {
                final String path=(String)fonts.get(key);
                labels[i] = key;
                values[i] = path;
                ++i;
            }
            // Values and labels are returned together in one array because the task uses the raw
            // AsyncTask type.
            return new Object[]{values, labels};
        }

        @Override
        protected void onPostExecute(Object result) {
            Object[] resultArray=(Object[])result;
            settings.fontValues = (String[])resultArray[0];
            settings.fontLabels = (String[])resultArray[1];
            settings.fontPreference.setEntries(settings.fontLabels);
            settings.fontPreference.setEntryValues(settings.fontValues);
            // The stored font is selected only after the entries exist, so it can match one of the
            // enumerated values.
            settings.fontPreference.setValue(settings.getString(PREF_FONT, DEFAULT_FONT));
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progressDialog=new ProgressDialog(settings.getActivity());
            progressDialog.setIndeterminate(true);
            final Resources resources=settings.getActivity().getResources();
            final String enumerating=resources.getString(R.string.fonts_enumerating);
            // Read here because onPreExecute finishes before doInBackground, which places this
            // label in slot 0.
            defaultLabel = resources.getString(R.string.font_default);
            progressDialog.setMessage(enumerating);
            progressDialog.show();
        }
    }
}
