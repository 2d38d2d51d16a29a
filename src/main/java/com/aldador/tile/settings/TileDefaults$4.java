package com.aldador.tile.settings;

import android.content.DialogInterface;

/**
 * This is the cancel button. The title setting keeps its old value.
 */
class TileDefaults$4 implements DialogInterface.OnClickListener {
  TileDefaults$4() {}
  
  @Override
  public void onClick(DialogInterface dialog, int whichButton) {}
}
