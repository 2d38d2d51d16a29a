/*
 * Shows, edits and saves the default look of new tiles: the title type and text, the title color,
 * the icon, and for shortcuts and widgets the background type, color, image and alpha. onCreate
 * reads the stored values through the inherited getters, puts them into the preferences and
 * thumbnails, then calls markChanged to show or hide the alpha sliders. onPreferenceChange saves
 * simple choices at once. Choices that need more input open a dialog or ask the activity and
 * return false, and the nested listener classes save the result and update the preference later.
 * editingShortcut carries the color picker's target from onPreferenceChange to onColorChanged.
 */
package com.aldador.tile.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.aldador.tile.IconDrawable;
import com.aldador.tile.R;
import com.aldador.tile.colorpicker.CheckerboardDrawable;
import com.aldador.tile.colorpicker.ColorPickerDialog;
import com.aldador.tile.colorpicker.ColorPickerListener;
import com.aldador.tile.colorpicker.ColorPickerPreference;
import com.aldador.tile.colorpicker.ColorPreferenceChangeListener;

public class TileDefaults extends AbsSettingsFragment implements Preference.OnPreferenceChangeListener,
		Preference.OnPreferenceClickListener, ColorPickerListener, ColorPreferenceChangeListener,
		SeekBarPreference.OnSeekBarPreferenceChangeListener {

	/**
	 * Fallback label shown in onCreate when the custom title type is stored but no text has been
	 * saved.
	 */
	public static final String DEFAULT_TITLE_TEXT = "Change me!";

	public static final int THEME_DARK = 0;
	public static final int THEME_LIGHT = 1;

	public static final int TITLE_TYPE_RESOURCE = 0;
	public static final int TITLE_TYPE_CUSTOM = 1;

	/**
	 * Background type codes, stored as ints and also used, through String.valueOf and
	 * Integer.valueOf, as the string values of the background list preferences.
	 */
	public static final int BACKGROUND_TYPE_NONE = 0;
	public static final int BACKGROUND_TYPE_COLOR = 1;
	public static final int BACKGROUND_TYPE_IMAGE = 2;
	public static final int BACKGROUND_TYPE_COLOR_RANDOM = 3;

	public static final String PREF_DEFAULT_TITLE_COLOR = "user_custom_title_color";
	public static final String PREF_DEFAULT_ICON = "user_custom_icon";
	public static final String PREF_DEFAULT_TITLE = "user_default_title";
	public static final String PREF_DEFAULT_TITLE_TEXT = "user_custom_title";

	public static final String PREF_DEFAULT_WIDGET_BACKGROUND = "user_background_widget";
	public static final String PREF_DEFAULT_SHORTCUT_BACKGROUND = "user_background_shortcut";

	/**
	 * Alpha keys hold 255 minus the slider position, so the slider and the stored value run in
	 * opposite directions.
	 */
	public static final String PREF_DEFAULT_SHORTCUT_BACKGROUND_ALPHA = "user_background_shortcut_alpha";
	public static final String PREF_DEFAULT_WIDGET_BACKGROUND_ALPHA = "user_background_widget_alpha";

	public static final String PREF_DEFAULT_SHORTCUT_BACKGROUND_COLOR = "user_background_shortcut_color";
	public static final String PREF_DEFAULT_WIDGET_BACKGROUND_COLOR = "user_background_widget_color";

	public static final String PREF_DEFAULT_ICON_IMAGE = "user_custom_icon_image";
	public static final String PREF_DEFAULT_SHORTCUT_BACKGROUND_IMAGE = "user_background_shortcut_image";
	public static final String PREF_DEFAULT_WIDGET_BACKGROUND_IMAGE = "user_background_widget_image";

	public static final int DEFAULT_TITLE = TITLE_TYPE_RESOURCE;
	public static final int DEFAULT_TITLE_COLOR = 0xFFFFFFFF;
	public static final int DEFAULT_SHORTCUT_BACKGROUND = BACKGROUND_TYPE_COLOR_RANDOM;
	public static final int DEFAULT_WIDGET_BACKGROUND = BACKGROUND_TYPE_COLOR_RANDOM;

	public static final int DEFAULT_SHORTCUT_BACKGROUND_COLOR = 0x99990000;
	public static final int DEFAULT_WIDGET_BACKGROUND_COLOR = 0x99990000;

	/**
	 * With the default 150, the slider starts at 255 - 150 = 105 and its message shows (int) (105
	 * * 100 / 255) = 41 percent.
	 */
	public static final int DEFAULT_WIDGET_BACKGROUND_ALPHA = 150;
	public static final int DEFAULT_SHORTCUT_BACKGROUND_ALPHA = 150;

	public static final int DEFAULT_THEME = THEME_DARK;

	/**
	 * Set once in onCreate and compared by identity in onColorChanged to tell the title color
	 * apart from other color preferences.
	 */
	private ColorPickerPreference titleColorPreference;
	/**
	 * Package-private so the nested listener classes can update these preferences after an
	 * asynchronous pick.
	 */
	IconListPreference iconPreference;
	IconListPreference widgetBackgroundPreference, shortcutBackgroundPreference;
	/**
	 * Each slider is present in its category only while it is enabled; markChanged keeps the two
	 * in step.
	 */
	private SeekBarPreference widgetAlphaPreference, shortcutAlphaPreference;

	/**
	 * Builds a single-pixel bitmap of the color for use as a thumbnail. The checkerboard set
	 * behind it lets a translucent color show as translucent.
	 */
	private static Bitmap createColorBitmap(final int color) {
		final Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/**
	 * Created in onCreate before applyBackgroundSetting runs, and shared by the shortcut and
	 * widget thumbnails.
	 */
	private CheckerboardDrawable checkerboardBackground;

	/**
	 * Restores one background preference from storage: it registers the change listener, sets the
	 * list value, then picks a thumbnail by type. NONE and COLOR_RANDOM leave the thumbnail as it
	 * is.
	 */
	private void applyBackgroundSetting(final int value, final IconListPreference preference, final String userColorPrefKey,
			final String userImagePrefKey) {
		preference.setOnPreferenceChangeListener(this);
		preference.setValue(String.valueOf(value));
		switch (value) {
		case BACKGROUND_TYPE_COLOR:
			// The stored color is read with the shortcut default as fallback for either target,
			// and drawn over the checkerboard.
			preference
					.setThumbnailBitmap(TileDefaults.createColorBitmap(getInt(userColorPrefKey, DEFAULT_SHORTCUT_BACKGROUND_COLOR)));
			preference.setThumbnailBackground(checkerboardBackground);
			break;
		case BACKGROUND_TYPE_IMAGE:
			final String uriValue = getString(userImagePrefKey, "");
			// With IMAGE selected but no URI saved, the list value stays set but no thumbnail is
			// drawn.
			if (uriValue.equals("")) {
				// no image stored yet
				return;
			}
			// The thumbnail is built from the stored URI string, and the checkerboard is cleared
			// for images.
			preference.setThumbnailUri(Uri.parse(uriValue));
			preference.setThumbnailBackground(null);
			break;
		}
	}

	private void setAlphaMessage(final SeekBarPreference pref, final int value) {
		// The percentage is formatted as a string and fills the placeholder in the
		// background_alpha_message resource.
		pref.setMessage(String.format(getActivity().getString(R.string.background_alpha_message), String.valueOf(value)));
	}

	/**
	 * Shows an alpha slider only when its background type is IMAGE or COLOR_RANDOM; COLOR carries
	 * its own alpha from the picker and NONE has nothing to fade. isEnabled records whether a
	 * slider is currently in its category, so a slider is added or removed only when the wanted
	 * state differs. This stops repeated calls from adding it twice. For example, switching
	 * shortcuts from COLOR_RANDOM to NONE gives shortcutEnabled false against enabled true, so the
	 * slider is disabled and removed. Both list values must parse as integers.
	 */
	final void markChanged() {
		final PreferenceScreen root = getPreferenceScreen();
		final boolean shortcutAlphaEnabled = shortcutAlphaPreference.isEnabled(), widgetAlphaEnabled = widgetAlphaPreference
				.isEnabled();
		final int shortcutType = Integer.valueOf(shortcutBackgroundPreference.getValue()), widgetType = Integer
				.valueOf(widgetBackgroundPreference.getValue());
		final boolean shortcutEnabled = shortcutType == BACKGROUND_TYPE_IMAGE || shortcutType == BACKGROUND_TYPE_COLOR_RANDOM, widgetEnabled = widgetType == BACKGROUND_TYPE_IMAGE
				|| widgetType == BACKGROUND_TYPE_COLOR_RANDOM;
		if (shortcutEnabled != shortcutAlphaEnabled) {
			shortcutAlphaPreference.setEnabled(shortcutEnabled);
			final PreferenceCategory category = (PreferenceCategory) findPreference("shortcut_defaults");
			if (shortcutAlphaEnabled) {
				category.removePreference(shortcutAlphaPreference);
			} else {
				category.addPreference(shortcutAlphaPreference);
			}
		}
		if (widgetEnabled != widgetAlphaEnabled) {
			widgetAlphaPreference.setEnabled(widgetEnabled);
			final PreferenceCategory category = (PreferenceCategory) findPreference("widget_defaults");
			if (widgetAlphaEnabled) {
				category.removePreference(widgetAlphaPreference);
			} else {
				category.addPreference(widgetAlphaPreference);
			}
		}
		((BaseAdapter) root.getRootAdapter()).notifyDataSetChanged();
	}

	/**
	 * The color picker callback does not say which background it edits, so the target is stored
	 * here just before the picker opens.
	 */
	private boolean editingShortcut;

	/**
	 * Called by the ColorPickerDialog. It saves the color first and the COLOR type second; the &&
	 * skips the type when the color fails. The list value is set by hand because
	 * onPreferenceChange returned false for this choice.
	 */
	@Override
	public void onColorChanged(final int color) {
		final boolean shortcut = editingShortcut;
		final String colorKey = (shortcut ? PREF_DEFAULT_SHORTCUT_BACKGROUND_COLOR : PREF_DEFAULT_WIDGET_BACKGROUND_COLOR);
		if (!(saveInt(colorKey, color) && saveInt(shortcut ? PREF_DEFAULT_SHORTCUT_BACKGROUND : PREF_DEFAULT_WIDGET_BACKGROUND,
				BACKGROUND_TYPE_COLOR))) {
			Toast.makeText(getActivity(), "Could not save setting", Toast.LENGTH_SHORT).show();
		} else {
			final IconListPreference preference = shortcut ? shortcutBackgroundPreference : widgetBackgroundPreference;
			preference.setValue(String.valueOf(BACKGROUND_TYPE_COLOR));
			preference.setThumbnailBitmap(TileDefaults.createColorBitmap(color));
			preference.setThumbnailBackground(checkerboardBackground);
			markChanged();
		}
	}

	/**
	 * Only the title color preference is saved here. Returning false on a failed save keeps the
	 * old color, and any other preference passes with true.
	 */
	@Override
	public boolean onColorChanged(final ColorPickerPreference pref, final int color) {
		boolean result = true;
		if (pref == titleColorPreference) {
			if (!saveInt(PREF_DEFAULT_TITLE_COLOR, color)) {
				Toast.makeText(getActivity(), "Could not save setting", Toast.LENGTH_SHORT).show();
				result = false;
			}
		}

		return result;
	}

	/**
	 * Every findPreference lookup needs the inflated XML, and markChanged runs last because it
	 * reads all four background and alpha preferences.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.tile_defaults);
		checkerboardBackground = new CheckerboardDrawable(getActivity());
		titleColorPreference = (ColorPickerPreference) findPreference(PREF_DEFAULT_TITLE_COLOR);
		titleColorPreference.setColor(getInt(PREF_DEFAULT_TITLE_COLOR, TileDefaults.DEFAULT_TITLE_COLOR));
		titleColorPreference.setOnColorChangedListener(this);
		// Holds one of the TITLE_TYPE codes; the stored custom text is shown only for
		// TITLE_TYPE_CUSTOM.
		final int titleResId = getInt(PREF_DEFAULT_TITLE, DEFAULT_TITLE);
		defaultTitlePreference = (MessageListPreference) findPreference(PREF_DEFAULT_TITLE);
		defaultTitlePreference.setOnPreferenceChangeListener(this);
		defaultTitlePreference.setValue(String.valueOf(titleResId));
		if (titleResId == TITLE_TYPE_CUSTOM) {
			defaultTitlePreference.setMessageText(getString(PREF_DEFAULT_TITLE_TEXT, DEFAULT_TITLE_TEXT));
		}
		iconPreference = (IconListPreference) findPreference(PREF_DEFAULT_ICON);
		iconPreference.setOnPreferenceChangeListener(this);
		final int iconValue = getInt(PREF_DEFAULT_ICON, 0);
		iconPreference.setValue(String.valueOf(iconValue));
		// Icon value 1 is the user-picked image that CustomIconListener saves under
		// PREF_DEFAULT_ICON_IMAGE.
		if (iconValue == 1) {
			iconPreference.setThumbnailDrawable(new IconDrawable(loadBitmap(PREF_DEFAULT_ICON_IMAGE)));
		}
		shortcutBackgroundPreference = (IconListPreference) findPreference(PREF_DEFAULT_SHORTCUT_BACKGROUND);
		widgetBackgroundPreference = (IconListPreference) findPreference(PREF_DEFAULT_WIDGET_BACKGROUND);
		shortcutAlphaPreference = (SeekBarPreference) findPreference(PREF_DEFAULT_SHORTCUT_BACKGROUND_ALPHA);
		widgetAlphaPreference = (SeekBarPreference) findPreference(PREF_DEFAULT_WIDGET_BACKGROUND_ALPHA);
		final int shortcutBackgroundType = getInt(PREF_DEFAULT_SHORTCUT_BACKGROUND, DEFAULT_SHORTCUT_BACKGROUND);
		final int widgetBackgroundType = getInt(PREF_DEFAULT_WIDGET_BACKGROUND, DEFAULT_WIDGET_BACKGROUND);

		shortcutBackgroundPreference.setOnPreferenceChangeListener(this);
		widgetBackgroundPreference.setOnPreferenceChangeListener(this);
		shortcutBackgroundPreference.setValue(String.valueOf(shortcutBackgroundType));
		widgetBackgroundPreference.setValue(String.valueOf(widgetBackgroundType));

		applyBackgroundSetting(shortcutBackgroundType, shortcutBackgroundPreference, PREF_DEFAULT_SHORTCUT_BACKGROUND_COLOR,
				PREF_DEFAULT_SHORTCUT_BACKGROUND_IMAGE);
		applyBackgroundSetting(widgetBackgroundType, widgetBackgroundPreference, PREF_DEFAULT_WIDGET_BACKGROUND_COLOR,
				PREF_DEFAULT_WIDGET_BACKGROUND_IMAGE);

		// The stored alphas are inverted back into slider positions on a 0 to 255 range, and the
		// messages show them as whole percentages.
		final int backgroundAlpha = 255 - getInt(PREF_DEFAULT_SHORTCUT_BACKGROUND_ALPHA, DEFAULT_SHORTCUT_BACKGROUND_ALPHA), widgetBackgroundAlpha = 255
				- getInt(PREF_DEFAULT_WIDGET_BACKGROUND_ALPHA, DEFAULT_WIDGET_BACKGROUND_ALPHA);
		shortcutAlphaPreference.setup(0, 255, backgroundAlpha, this);
		widgetAlphaPreference.setup(0, 255, widgetBackgroundAlpha, this);
		setAlphaMessage(shortcutAlphaPreference, (int) (backgroundAlpha * 100.0F / 255.0F));
		setAlphaMessage(widgetAlphaPreference, (int) (widgetBackgroundAlpha * 100.0F / 255.0F));

		markChanged();
	}

	MessageListPreference defaultTitlePreference;

	/**
	 * Returning true lets the preference take newValue; returning false keeps the old value.
	 * Choices that wait for a dialog or a picked file return false and are applied later by a
	 * listener.
	 */
	@Override
	public boolean onPreferenceChange(final Preference pref, final Object newValue) {
		if (pref == defaultTitlePreference) {
			switch (Integer.valueOf((String) newValue)) {
			case TITLE_TYPE_CUSTOM:
				final AlertDialog.Builder customDialog = new AlertDialog.Builder(getActivity());
				customDialog.setTitle("Enter label");
				final EditText customText = new EditText(getActivity());
				customDialog.setView(customText);
				customDialog.setPositiveButton(android.R.string.yes, new CustomTitleListener(this, customText));
				customDialog.setNegativeButton(android.R.string.no, new CancelListener());
				customDialog.show();
				// The list keeps its old value until OK in CustomTitleListener saves the label.
				return false;
			default:
				// Any non-custom choice is stored as TITLE_TYPE_RESOURCE, and the custom text
				// message is cleared.
				if (!saveInt(PREF_DEFAULT_TITLE, TITLE_TYPE_RESOURCE)) {
					Toast.makeText(getActivity(), "Could not save setting", Toast.LENGTH_SHORT).show();
					return false;
				}
				defaultTitlePreference.setMessageText(null);
			}
		} else if (pref == iconPreference) {
			final int iconValue = Integer.valueOf((String) newValue);
			switch (iconValue) {
			// Icon values 0 and 2 need no extra input, so they are saved at once and the custom
			// thumbnail is dropped.
			case 0:
			case 2:
				if (!saveInt(PREF_DEFAULT_ICON, iconValue)) {
					Toast.makeText(getActivity(), "Could not save setting", Toast.LENGTH_SHORT).show();
					return false;
				}
				iconPreference.setThumbnailDrawable(null);
				break;
			// Type 1 waits for a picked bitmap, and CustomIconListener saves it.
			case 1:
				((SettingsActivity) getActivity()).getUserIconSelection(new CustomIconListener(this));
				return false;
			}
		} else if (pref == shortcutBackgroundPreference || pref == widgetBackgroundPreference) {
			final int backgroundValue = Integer.valueOf((String) newValue);
			final boolean shortcut = pref == shortcutBackgroundPreference;
			switch (backgroundValue) {
			case BACKGROUND_TYPE_NONE:
			case BACKGROUND_TYPE_COLOR_RANDOM:
				if (!saveInt(shortcut ? PREF_DEFAULT_SHORTCUT_BACKGROUND : PREF_DEFAULT_WIDGET_BACKGROUND, backgroundValue)) {
					Toast.makeText(getActivity(), "Could not save setting", Toast.LENGTH_SHORT).show();
					return false;
				}
				final IconListPreference preference = shortcut ? shortcutBackgroundPreference : widgetBackgroundPreference;
				preference.setThumbnailDrawable(null);
				preference.setThumbnailBackground(null);
				// Besides returning true, the value is set before markChanged so that markChanged
				// reads the new type.
				preference.setValue((String) newValue);
				markChanged();

				return true;
			case BACKGROUND_TYPE_COLOR:
				// Must be set before the picker opens so onColorChanged saves to the right keys.
				editingShortcut = shortcut;
				final ColorPickerDialog color = new ColorPickerDialog(getActivity(), getInt(
						shortcut ? PREF_DEFAULT_SHORTCUT_BACKGROUND_COLOR : PREF_DEFAULT_WIDGET_BACKGROUND_COLOR,
						DEFAULT_SHORTCUT_BACKGROUND_COLOR));
				color.setOnColorChangedListener(this);
				// With alpha allowed in the picker, a COLOR background carries its own
				// transparency, which is why markChanged hides the slider for it.
				color.setAlphaEnabled(true);
				color.show();
				return false;
			case BACKGROUND_TYPE_IMAGE:
				((SettingsActivity) getActivity()).getUserBackgroundSelection(new BackgroundImageListener(this, shortcut));
				return false;
			}
		}
		// Preferences not handled above are accepted unchanged.
		return true;
	}

	@Override
	public boolean onPreferenceClick(final Preference pref) {
		// Returning false leaves click handling to the preference itself.
		return false;
	}

	/**
	 * Saves when the slider is released, storing the inverse of its position. For example,
	 * progress 200 is stored as 55.
	 */
	@Override
	public void onSeekBarChanged(final SeekBarPreference pref, final int progress, final boolean done) {
		if (!saveInt(pref == shortcutAlphaPreference ? PREF_DEFAULT_SHORTCUT_BACKGROUND_ALPHA : PREF_DEFAULT_WIDGET_BACKGROUND_ALPHA,
				255 - progress)) {
			Toast.makeText(getActivity(), "Could not save setting", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSeekBarChanging(final SeekBarPreference pref, final int progress, final boolean done) {
		// Only updates the percentage text while dragging; nothing is saved until
		// onSeekBarChanged.
		setAlphaMessage(pref, (int) (progress * 100.0F / 255.0F));
	}
	/**
	 * Receives the bitmap picked through the activity. A null bitmap changes nothing. Otherwise
	 * the bitmap is saved first and icon type 1 second, and the preference is updated only if both
	 * succeed.
	 */
	static class CustomIconListener implements SettingsActivity.OnBitmapResultListener {
		private TileDefaults owner;

		CustomIconListener(TileDefaults owner) {
			this.owner = owner;
		}

		@Override
		public void onBitmapResult(Bitmap bitmap) {
			if (bitmap != null) {
				if (!(owner.saveBitmap(PREF_DEFAULT_ICON_IMAGE, bitmap) && owner.saveInt(PREF_DEFAULT_ICON, 1)))
				{
					Toast.makeText(owner.getActivity(), "Could not save setting", Toast.LENGTH_SHORT).show();
				} else {
					owner.iconPreference.setValue(String.valueOf(1));
					owner.iconPreference.setThumbnailDrawable(new IconDrawable(bitmap));
				}
			}
		}
	}

	/**
	 * The shortcut flag is fixed when the pick is requested, so the result goes to the background
	 * that asked for it even if editingShortcut changes.
	 */
	static class BackgroundImageListener implements SettingsActivity.OnUriResultListener {
		private TileDefaults owner;
		private final boolean shortcut;

		BackgroundImageListener(TileDefaults owner, boolean shortcut) {
			this.owner = owner;
			this.shortcut = shortcut;
		}

		@Override
		public void onUriResult(Uri imageUri) {
			if (imageUri != null) {
				// The URI string is saved before the IMAGE type, so a failed URI save leaves the
				// old type in place.
				if (!(owner.saveString(shortcut ? PREF_DEFAULT_SHORTCUT_BACKGROUND_IMAGE: PREF_DEFAULT_WIDGET_BACKGROUND_IMAGE, imageUri.toString()) && owner.saveInt(shortcut ? PREF_DEFAULT_SHORTCUT_BACKGROUND
					: PREF_DEFAULT_WIDGET_BACKGROUND, BACKGROUND_TYPE_IMAGE)))
				{
					Toast.makeText(owner.getActivity(), "Could not save setting", Toast.LENGTH_SHORT).show();
				} else {
					IconListPreference resultPreference=shortcut ? owner.shortcutBackgroundPreference
					: owner.widgetBackgroundPreference;
					resultPreference.setValue(String.valueOf(BACKGROUND_TYPE_IMAGE));
					resultPreference.setThumbnailUri(imageUri);
					resultPreference.setThumbnailBackground(null);
					// IMAGE allows an alpha slider, so its visibility is refreshed.
					owner.markChanged();
				}
			}
		}
	}

	/**
	 * Handles OK in the custom label dialog. The text is saved as typed, even if empty, and only
	 * then is the type switched to custom. The list value is set here because onPreferenceChange
	 * returned false.
	 */
	static class CustomTitleListener implements DialogInterface.OnClickListener {
		private TileDefaults owner;
		private final EditText input;

		CustomTitleListener(TileDefaults owner, EditText input) {
			this.owner = owner;
			this.input = input;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			String customStr = input.getText().toString();
			if (!(owner.saveString(PREF_DEFAULT_TITLE_TEXT, customStr) && owner.saveInt(PREF_DEFAULT_TITLE, TITLE_TYPE_CUSTOM))) {
				Toast.makeText(owner.getActivity(), "Could not save setting", Toast.LENGTH_SHORT).show();
			} else {
				owner.defaultTitlePreference.setMessageText(customStr);
				owner.defaultTitlePreference.setValue(String.valueOf(TITLE_TYPE_CUSTOM));
			}
		}
	}

	/**
	 * Does nothing; the dialog closes and the title list keeps its old value.
	 */
	static class CancelListener implements DialogInterface.OnClickListener {
		CancelListener() {}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {}
	}
}
