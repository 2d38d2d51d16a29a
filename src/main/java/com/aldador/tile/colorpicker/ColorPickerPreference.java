/*
 * Holds the colour only in memory. setColor stores it and calls notifyChanged so the row is bound
 * again, and onBindView paints it into the widget's thumbnail. Each click opens a fresh dialog
 * seeded with the current colour and makes this preference its listener, so the OK result returns
 * through onColorChanged.
 */
package com.aldador.tile.colorpicker;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.aldador.tile.R;
import com.aldador.tile.settings.ColorThumbnail;

/**
 * A preference row that shows its colour and opens a ColorPickerDialog on click. The listener may
 * reject a picked colour, which keeps the old one.
 */
public class ColorPickerPreference extends Preference implements ColorPickerListener {
	private int color;
	private ColorPreferenceChangeListener listener;

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWidgetLayoutResource(R.layout.color_preference_widget);
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
		notifyChanged();
	}

	public void setOnColorChangedListener(ColorPreferenceChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		((ColorThumbnail) view.findViewById(R.id.color_thumbnail)).setColor(color);
	}

	@Override
	protected void onClick() {
		ColorPickerDialog dialog = new ColorPickerDialog(getContext(), color);
		dialog.setOnColorChangedListener(this);
		dialog.show();
	}

	@Override
	public void onColorChanged(int newColor) {
		// With no listener every colour is applied; otherwise the colour is applied only when the
		// listener returns true.
		if (listener == null || listener.onColorChanged(this, newColor)) {
			setColor(newColor);
		}
	}
}
