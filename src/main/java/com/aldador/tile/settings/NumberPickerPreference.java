package com.aldador.tile.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.aldador.tile.R;

/**
 * Preference allowing the user to specify one or more integer values using a {@link NumberPicker}
 *
 */
class NumberPickerPreference extends MessagePreference implements DialogInterface.OnClickListener {
    /**
     * Must be set with setPicker or setPickers before onClick or getValue; a null array throws
     * there. With an empty array the dialog opens with no pickers, and the positive button throws
     * on values[0].
     */
    private PickerManifest[] pickers;
    private int pickerOrientation = LinearLayout.HORIZONTAL;
    private ViewGroup dialogView;

    public NumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public PickerManifest getPickerManifest() {
        return getPickerManifest(0);
    }    
    
    public PickerManifest getPickerManifest(int index) {
        return pickers[index]; 
    }
    
    public int getValue() {
        return getValue(0);
    }
    
    public int getValue(int index) {
        return pickers[index].value;
    }
    
    @Override
    protected void onClick() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                
        ViewGroup mainPicker = (ViewGroup) inflater.inflate(R.xml.picker_dialog, null);
        int numPickers = pickers.length;
        
        // Each picker gets an equal share, e.g. 3 pickers get 0.333 each.
        float weightSum = 1f / pickers.length;
        ((LinearLayout) mainPicker).setOrientation(pickerOrientation);
        
        for (int i = 0; i < numPickers; i++) {
            ViewGroup singlePicker = (ViewGroup) inflater.inflate(R.xml.picker_single, mainPicker, false);
            final PickerManifest pm = pickers[i];
            TextView label = (TextView) singlePicker.findViewById(android.R.id.message);
            label.setText(pm.titleRes);
            NumberPicker picker = (NumberPicker) singlePicker.findViewById(R.id.pickerValue);
            picker.setMinValue(pm.minValue);
            picker.setMaxValue(pm.maxValue);            
            picker.setValue(pm.value);
            
            // The picker was inflated against mainPicker without attaching, so its params are
            // LinearLayout.LayoutParams and the cast holds.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) singlePicker.getLayoutParams();
            params.weight = weightSum;
            mainPicker.addView(singlePicker);
            
            // Add divider only for intermediate pickers
            if (i < numPickers - 1) {
                // Inflating with a root and no attach flag adds the divider straight to
                // mainPicker, so children alternate picker, divider, picker.
                inflater.inflate(R.xml.picker_divider, mainPicker);
            }
            
        }        
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Kept so the button handler can read the chosen values back from the dialog.
        dialogView = mainPicker;
        builder.setView(mainPicker);
        builder.setPositiveButton(android.R.string.yes, this);
        builder.setNegativeButton(android.R.string.no, this);
        builder.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int i;
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            int[] values = new int[pickers.length];
            for (i = 0; i < pickers.length; i++) {
                // Pickers sit at even indexes, dividers between them
                ViewGroup parent = (ViewGroup)dialogView.getChildAt(i << 1);
                NumberPicker picker = (NumberPicker) parent.findViewById(R.id.pickerValue);
                // The manifest is updated too, so the next dialog opens at the confirmed value.
                values[i]  = pickers[i].value = picker.getValue();
            }
            // One picker reports an Integer and several report an int[], so listeners must accept
            // both. The negative button changes nothing.
            callChangeListener(values.length > 1 ? values : values[0]);
            break;
        }
    }

    public void setPicker(PickerManifest pickerManifest) {
        pickers = new PickerManifest[] {pickerManifest};
    }
    
    public void setPickerOrientation(int orientation) {
        pickerOrientation = orientation;
    }
    
    /**
     * The array is stored as given; confirming the dialog writes new values into these same
     * manifests.
     */
    public void setPickers(PickerManifest[] pickers) {
        this.pickers = pickers;
    }

    public static class PickerManifest {
        public int titleRes;
        public int value;
        public int minValue;
        public int maxValue;
        
        public PickerManifest(int titleRes, int value, int minValue, int maxValue) {
            this.titleRes = titleRes;
            this.value = value;
            this.minValue = minValue;
            this.maxValue = maxValue;
        }
    }
}
