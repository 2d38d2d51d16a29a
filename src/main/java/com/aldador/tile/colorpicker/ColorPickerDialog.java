/*
 * Builds its content in code: a preview thumbnail above four sliders, each running from 0 to 255
 * and each reporting to this dialog. On every change the dialog recomputes the colour from the
 * sliders and pushes it to the preview. Whether the alpha slider is shown is the very switch
 * getColor reads. The positive button hands getColor's result to the listener set with
 * setOnColorChangedListener.
 */
package com.aldador.tile.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.aldador.tile.settings.ColorThumbnail;

/**
 * Sets a colour with one slider per channel and a preview. The alpha slider shows only when alpha
 * is enabled; otherwise the colour is opaque. OK reports the colour to the listener.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener,
		DialogInterface.OnClickListener {
	/** Alpha, red, green and blue, in that order. */
	private final SeekBar[] channels = new SeekBar[4];
	private final ColorThumbnail preview;
	private ColorPickerListener listener;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		preview = new ColorThumbnail(context, null);
		int size = (int) (48 * context.getResources().getDisplayMetrics().density);
		content.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, size);
		int[] values = { Color.alpha(initialColor), Color.red(initialColor), Color.green(initialColor),
				Color.blue(initialColor) };
		for (int i = 0; i < channels.length; i++) {
			channels[i] = new SeekBar(context);
			channels[i].setMax(255);
			// The slider listener is attached after setProgress, so seeding the starting values
			// triggers no preview updates; the preview is first filled by the setAlphaEnabled call
			// at the end.
			channels[i].setProgress(values[i]);
			channels[i].setOnSeekBarChangeListener(this);
			content.addView(channels[i]);
		}
		setView(content);
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
		setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), this);
		setAlphaEnabled(false);
	}

	public int getColor() {
		// While alpha is disabled the slider keeps its value but is ignored: a starting colour of
		// 0x80FF0000 comes back as 0xFFFF0000.
		int alpha = channels[0].getVisibility() == SeekBar.VISIBLE ? channels[0].getProgress() : 255;
		return Color.argb(alpha, channels[1].getProgress(), channels[2].getProgress(), channels[3].getProgress());
	}

	public void setAlphaEnabled(boolean enabled) {
		channels[0].setVisibility(enabled ? SeekBar.VISIBLE : SeekBar.GONE);
		preview.setColor(getColor());
	}

	public void setOnColorChangedListener(ColorPickerListener listener) {
		this.listener = listener;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		preview.setColor(getColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancel, or a missing listener, reports nothing; either button still closes the dialog,
		// as AlertDialog buttons do.
		if (which == BUTTON_POSITIVE && listener != null) {
			listener.onColorChanged(getColor());
		}
	}
}
