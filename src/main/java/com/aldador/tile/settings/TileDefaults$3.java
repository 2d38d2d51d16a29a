package com.aldador.tile.settings;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

/**
 * This is the OK button of the custom-label dialog. The text is saved as typed, even when empty,
 * and is saved before TITLE_TYPE_CUSTOM.
 */
class TileDefaults$3 implements DialogInterface.OnClickListener {
  private TileDefaults owner;
  private final EditText
    input;
  
  TileDefaults$3(TileDefaults owner, EditText input) {
    this.owner = owner;
    this.input = input;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int whichButton) {
    String customStr = input.getText().toString();
    if (!(owner.saveString(TileDefaults.PREF_DEFAULT_TITLE_TEXT, customStr) && owner.saveInt(TileDefaults.PREF_DEFAULT_TITLE, TileDefaults.TITLE_TYPE_CUSTOM))) {
      Toast.makeText(owner.getActivity(), "Could not save setting", Toast.LENGTH_SHORT).show();
    } else {
      owner.defaultTitlePreference.setMessageText(customStr);
      // The value is set here because onPreferenceChange returned false for this choice.
      owner.defaultTitlePreference.setValue(String.valueOf(TileDefaults.TITLE_TYPE_CUSTOM));
    }
  }
}
