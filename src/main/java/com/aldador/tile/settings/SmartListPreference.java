/*
 * A ListPreference that keeps its summary set to the label of the selected entry. It registers
 * itself as the platform change listener and keeps any listener set by callers in changeListener,
 * which it calls first so that listener can still reject a change. The summary is updated after an
 * accepted change and on setValue and setValueIndex.
 */
package com.aldador.tile.settings;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldador.tile.R;

public class SmartListPreference extends ListPreference implements Preference.OnPreferenceChangeListener {
	
	private Preference.OnPreferenceChangeListener changeListener;
	
    public SmartListPreference(Context context, AttributeSet attrs)
    {
            this(context, attrs, 0);
    }

    public SmartListPreference(Context context, AttributeSet attrs, int defStyle)
    {
            super(context, attrs);
            // Registered through super because the override below only stores a caller's listener,
            // so setting one later does not remove the summary update.
            super.setOnPreferenceChangeListener(this);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
      LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View v = inflater.inflate(R.layout.sexy_list_preference, parent, false);
      // Uses the same layout as SexyListPreference, with its widget frame hidden.
      v.findViewById(android.R.id.widget_frame).setVisibility(View.GONE);
      return v;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
    	boolean retval = true;
    	if( changeListener != null) {
    		retval = changeListener.onPreferenceChange(preference, newValue);
    	}
    	
    	// A rejected change leaves the summary as it is. For example, with values 0 and 1 and
    	// entries Off and On, a new value of 1 stops the scan at c = 1 and the summary becomes On.
    	if( retval ) {
	            String sNewValue = (String) newValue;
	            CharSequence[] fieldNames = getEntries();
	            CharSequence[] fieldValues = getEntryValues();
	            int c = 0;
	            for (CharSequence s : fieldValues) {
	                    if (s.equals(sNewValue)) {
	                            break;
	                    }
	                    c++;
	            }
	
	            setSummary(fieldNames[c]);
    	}
    	
    	return retval;
    }

    @Override
    public void setOnPreferenceChangeListener(OnPreferenceChangeListener onPreferenceChangeListener) {
            this.changeListener = onPreferenceChangeListener;
    }

    @Override
    public void setValue(String value)
    {
            super.setValue(value);
            // getEntry looks up the label of the value just stored, so values set from code also
            // update the summary.
            setSummary(getEntry());
    }
    
    @Override
    public void setValueIndex(int index)
    {
            super.setValueIndex(index);
            setSummary(getEntry());
    }
}
