package com.aldador.tile.settings;

import android.net.Uri;
import android.widget.Toast;

/**
 * This receives the image chosen for the shortcut or widget background. A null URI changes
 * nothing.
 */
class TileDefaults$2 implements SettingsActivity$OnUriResultListener {
  private TileDefaults owner;
  private final boolean
    shortcut;
  
  TileDefaults$2(TileDefaults owner, boolean shortcut) {
    this.owner = owner;
    this.shortcut = shortcut;
  }
  
  @Override
  public void onUriResult(Uri imageUri) {
    if (imageUri != null) {
      // The URI is saved before the IMAGE type. If that save fails, the type is not written.
      if (!(owner.saveString(shortcut ? TileDefaults.PREF_DEFAULT_SHORTCUT_BACKGROUND_IMAGE: TileDefaults.PREF_DEFAULT_WIDGET_BACKGROUND_IMAGE, imageUri.toString()) && owner.saveInt(shortcut ? TileDefaults.PREF_DEFAULT_SHORTCUT_BACKGROUND
        : TileDefaults.PREF_DEFAULT_WIDGET_BACKGROUND, TileDefaults.BACKGROUND_TYPE_IMAGE)))
      {
        Toast.makeText(owner.getActivity(), "Could not save setting", Toast.LENGTH_SHORT).show();
      } else {
        IconListPreference resultPreference=shortcut ? owner.shortcutBackgroundPreference
        : owner.widgetBackgroundPreference;
        resultPreference.setValue(String.valueOf(TileDefaults.BACKGROUND_TYPE_IMAGE));
        resultPreference.setThumbnailUri(imageUri);
        resultPreference.setThumbnailBackground(null);
        // An image background shows the alpha slider.
        owner.markChanged();
      }
    }
  }
}
