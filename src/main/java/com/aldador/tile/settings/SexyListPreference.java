/*
 * A preference that, when tapped, opens an OptionDialog listing entries, values, summaries and
 * icons read from XML attributes, with the index of the current value preselected. The dialog
 * reports the choice through onSelect, where the change listener may veto it before setValue keeps
 * the value string. Entries and entryValues are tied together by index through findIndexOfValue.
 */
package com.aldador.tile.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldador.tile.R;
import com.aldador.tile.settings.dialog.OptionDialog;
import com.aldador.tile.settings.dialog.OptionSelectListener;

public class SexyListPreference extends Preference implements OptionSelectListener {

	  private CharSequence[] entries;
	  private CharSequence[] entryValues;
	  private String value;
	  private CharSequence[] icons;
	  private CharSequence[] summaries;
	  
	  public SexyListPreference(Context context, AttributeSet attrs) {
	    this(context, attrs ,0);
	  }

	  public SexyListPreference(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs);

	    // Arrays are read from R.styleable.SexyListPreference. An attribute that is absent gives a
	    // null array.
	    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SexyListPreference);
	    
	    // Get the text array from the Xml
	    entries = a.getTextArray(R.styleable.SexyListPreference_android_entries);
	    entryValues = a.getTextArray(R.styleable.SexyListPreference_android_entryValues);
	    icons = a.getTextArray(R.styleable.SexyListPreference_icons);
	    summaries = a.getTextArray(R.styleable.SexyListPreference_summaries);
	    a.recycle();
	  }
	  
	  /**
	   * Scans from the end, so with duplicate values the last match wins; for values a, b, a and
	   * value a, the result is 2. Returns -1 for a null value, for null entryValues or when
	   * nothing matches.
	   */
	  public int findIndexOfValue(String value) {
		  int c = -1;
		  if( (value != null) && (entryValues != null) ) {
			  for (int i = entryValues.length - 1; i >= 0; i--) {
				  if( entryValues[i].equals(value) ) {
					  c = i;
					  break;
				  }
			  }
		  }
		  
		  return c;
	  }
	  
	  public CharSequence[] getEntries() {
		  return entries;
	  }
	  
	  /**
	   * Returns the entry at the same index as the current value in entryValues, or null when the
	   * value is not found or entries is null.
	   */
	  public CharSequence getEntry() {
		  CharSequence c = null;
		  int v = findIndexOfValue(value);
		  if (v >= 0 && entries != null) {
			  c = entries[v];
		  }
		  return c;
	  }
	  
	  public CharSequence[] getEntryValues() {
		  return entryValues;
	  }
	  
	  public String getValue() {
		  return value;
	  }
	  
	  @Override
	  protected void onClick() {
	    super.onClick();
	    
	    // The index of the current value, -1 when none matches, is passed as the dialog's selected
	    // position.
	    OptionDialog dlg = new OptionDialog(getContext(), null, entries, entryValues, summaries, icons, findIndexOfValue(value));
	    dlg.setSelectListener(this);
	    dlg.show();
	  }

	  @Override
	  protected View onCreateView(ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    return inflater.inflate(R.layout.sexy_list_preference, parent, false);
	  }
	  
	  @Override
	  public void onSelect(int position, CharSequence label, CharSequence value) {
	    // The value is kept only if callChangeListener returns true, which happens when no change
	    // listener is set or the listener accepts it.
	    String v = value.toString();
	    if( callChangeListener(v) ) {
	    	setValue(v);
	    }
	  }

	  public void setEntries(int entriesResId) {
	    setEntries(getContext().getResources().getTextArray(entriesResId));
	  }

	  public void setEntries(CharSequence[] entries) {
	    this.entries = entries;
	  }
	  
	  public void setEntryValues(int entryValuesResId) {
	    setEntryValues(getContext().getResources().getTextArray(entryValuesResId));
	  }

	  public void setEntryValues(CharSequence[] entryValues) {
	    this.entryValues = entryValues;
	  }
	  
	  public void setValue(String v) {
	    this.value = v;
	  }
	  
	  /**
	   * index must be within entryValues; with null entryValues nothing changes.
	   */
	  public void setValueIndex(int index) {
		  if( entryValues != null ) {
			  setValue(entryValues[index].toString());
		  }
	  }
	}
