package com.aldador.tile.settings;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * This lists installed fonts off the UI thread. A progress dialog is shown in onPreExecute and
 * dismissed in onPostExecute.
 */
class TileSettings$FontLoaderTask extends AsyncTask {
  private ProgressDialog
     progressDialog;
  private String defaultLabel = null;
  private TileSettings settings;     
  
  private TileSettings$FontLoaderTask(TileSettings settings) {
    super();
    this.settings = settings;
  }

  TileSettings$FontLoaderTask(TileSettings settings, byte marker) {
    this(settings);
  }
    
  @Override
  protected Object doInBackground(Object[] params) {
    HashMap fonts=FontUtil.enumerateFonts();
    final int size=fonts.size() + 1;
    final String[] entries=new String[size], entryValues=new String[size];
    final ArrayList<String> keySet=new ArrayList<String>(fonts.keySet());
    // Sorting the keys gives the list a stable order.
    Collections.sort(keySet);
    // Slot 0 is the default font "0", matching DEFAULT_FONT. Its label comes from onPreExecute,
    // which runs before this method.
    entries[0] = "0";
    entryValues[0] = defaultLabel;
    int i=1;
    for (String key : keySet) {
      final String path=(String)fonts.get(key);
      entryValues[i] = key;
      entries[i] = path;
      ++i;
    }
    return new Object[]{entries, entryValues};
  }
  
  @Override
  protected void onPostExecute(Object result) {
    Object[] resultArray=(Object[])result;
    settings.fontEntries = (String[])resultArray[0];
    settings.fontEntryValues = (String[])resultArray[1];
    // entryValues holds display names and entries holds stored values, so they are passed
    // crosswise.
    settings.fontPreference.setEntries(settings.fontEntryValues);
    settings.fontPreference.setEntryValues(settings.fontEntries);
    settings.fontPreference.setValue(settings.getString(TileSettings.PREF_FONT, TileSettings.DEFAULT_FONT));
    progressDialog.dismiss();
  }
  
  @Override
  protected void onPreExecute() {
    progressDialog=new ProgressDialog(settings.getActivity());
    progressDialog.setIndeterminate(true);
    final Resources resources=settings.getActivity().getResources();
    final String enumerating=resources.getString(2131558504);
    defaultLabel = resources.getString(2131558503);
    progressDialog.setMessage(enumerating);
    progressDialog.show();
  }
}
