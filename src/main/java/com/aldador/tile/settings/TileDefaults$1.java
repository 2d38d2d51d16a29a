package com.aldador.tile.settings;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.aldador.tile.IconDrawable;

/**
 * This receives the bitmap picked for a custom icon. A null bitmap leaves every setting unchanged.
 */
class TileDefaults$1 implements SettingsActivity$OnBitmapResultListener {
  private TileDefaults
    owner;
  
  TileDefaults$1(TileDefaults owner) {
    this.owner = owner;
  }
  
  @Override
  public void onBitmapResult(Bitmap bitmap) {
    if (bitmap != null) {
      // The bitmap is saved before type 1, so a failed image save never sets the type.
      if (!(owner.saveBitmap("user_custom_icon_image", bitmap) && owner.saveInt(TileDefaults.PREF_DEFAULT_ICON, 1)))
      {
        Toast.makeText(owner.getActivity(), "Could not save setting", Toast.LENGTH_SHORT).show();
      } else {
        owner.iconPreference.setValue(String.valueOf(1));
        owner.iconPreference.setThumbnailDrawable(new IconDrawable(bitmap));
      }
    }
  }
}
