/*
 * Draws a shortcut tile from the shared preferences each time applyFromShortcutInfo runs. It picks
 * the small or large style by span and decodes it into text gravity, icon placement and icon
 * share. It then chooses the icon and background and sizes the text. The icon is not a compound
 * drawable: onDraw places it by hand before the text is drawn. Text scaling needs the view's
 * width, so it runs again from onSizeChanged once the tile is laid out.
 */
package com.aldador.tile;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.aldador.tile.settings.TileDefaults;
import com.aldador.tile.settings.TileSettings;

import java.util.Random;

/**
 * The tile of a shortcut, drawn as the tile settings say: title and its colour and font, the
 * icon, the background, and the style, appearance × 5 + text alignment, negative for a centred
 * icon. A 1×1 tile uses the small style, a larger one the large style.
 */
public class BubbleTextView extends TextView {
	/** Text alignments 0 to 4: bottom left, bottom centre, bottom right, top left, top right. */
	private static final int[] ALIGNMENTS = { Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
			Gravity.BOTTOM | Gravity.RIGHT, Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT };
	/** Icon edge as a share of the tile for appearance 0 (small icon) and 1 (large icon). */
	private static final float[] ICON_SHARES = { 0.4f, 0.6f };

	/**
	 * Drawn by onDraw, not by TextView; null means no icon is drawn.
	 */
	private Drawable icon;
	/**
	 * Icon edge as a share of the tile's shorter side; 0 when the appearance shows no icon.
	 */
	private float iconShare;
	private boolean iconCentered;
	private boolean scaleFont;
	/**
	 * Number of characters the auto-scaled text is sized to fit across the tile.
	 */
	private int labelLength;

	public BubbleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(LauncherApplication.getSharedPreferencesName(), Context.MODE_PRIVATE);
	}

	public void applyFromShortcutInfo(ShortcutInfo info, IconCacheHolder iconCache, BitmapLoader bitmapLoader) {
		SharedPreferences prefs = prefs(getContext());
		setTag(info);
		setText(info.title);
		setTextColor(prefs.getInt(TileDefaults.PREF_DEFAULT_TITLE_COLOR, TileDefaults.DEFAULT_TITLE_COLOR));
		String font = prefs.getString(TileSettings.PREF_FONT, TileSettings.DEFAULT_FONT);
		try {
			setTypeface(font.equals(TileSettings.DEFAULT_FONT) ? Typeface.DEFAULT : Typeface.createFromFile(font));
		} catch (RuntimeException e) {
			// A font file that is gone or unreadable leaves the default font.
			setTypeface(Typeface.DEFAULT);
		}

		// A span above 1 in either direction counts as large, so a 2×1 tile uses the large style.
		boolean large = info.spanX > 1 || info.spanY > 1;
		int style = prefs.getInt(large ? TileSettings.PREF_LARGE_STYLE : TileSettings.PREF_SMALL_STYLE,
				large ? TileSettings.DEFAULT_LARGE_STYLE : TileSettings.DEFAULT_SMALL_STYLE);
		iconCentered = style < 0;
		if (iconCentered) {
			// Negative styles are shifted by one so that -1 decodes as 0. For example, -8 becomes
			// 7: appearance 7 / 5 = 1 (large icon) and alignment 7 % 5 = 2 (bottom right).
			style = -style - 1;
		}
		int appearance = style / 5;
		setGravity(ALIGNMENTS[style % 5]);
		scaleFont = prefs.getBoolean(TileSettings.PREF_AUTO_SCALE_FONT, TileSettings.DEFAULT_AUTO_SCALE_FONT);
		labelLength = large
				? prefs.getInt(TileSettings.PREF_LARGE_TILE_LABEL_LENGTH, TileSettings.DEFAULT_LARGE_TILE_LABEL_LENGTH)
				: prefs.getInt(TileSettings.PREF_SMALL_TILE_LABEL_LENGTH, TileSettings.DEFAULT_SMALL_TILE_LABEL_LENGTH);

		// A tile's own icon wins; otherwise the default icon setting: 0 the app's, 1 the custom
		// image, 2 none. Appearance 2 shows the title only.
		int iconChoice = prefs.getInt(TileDefaults.PREF_DEFAULT_ICON, 0);
		if (appearance >= ICON_SHARES.length || (info.customIcon == null && iconChoice == 2)) {
			icon = null;
		} else if (info.customIcon == null && iconChoice == 1) {
			Bitmap image = bitmapLoader.decode(prefs.getString(TileDefaults.PREF_DEFAULT_ICON_IMAGE, null));
			icon = image != null ? new BitmapDrawable(getResources(), image) : null;
		} else {
			info.updateIcon(iconCache);
			icon = info.icon;
		}
		// Style 10 and above gives appearance 2 or more, so no icon and a share of 0.
		iconShare = appearance < ICON_SHARES.length ? ICON_SHARES[appearance] : 0;
		setBackground(createBackground(getContext(), info, bitmapLoader, false));
		// Before the first layout getWidth() is 0 and fitText does nothing; onSizeChanged sizes
		// the text once the width is known.
		fitText(getWidth());
		invalidate();
	}

	/**
	 * The background the tile defaults give a shortcut or widget: 0 none, 1 the chosen colour, 2
	 * the chosen image, 3 a colour drawn from the item's id, so it stays across restarts; the last
	 * two at the chosen alpha.
	 */
	public static Drawable createBackground(Context context, ItemInfo info, BitmapLoader bitmapLoader, boolean widget) {
		SharedPreferences prefs = prefs(context);
		int type = prefs.getInt(widget ? TileDefaults.PREF_DEFAULT_WIDGET_BACKGROUND : TileDefaults.PREF_DEFAULT_SHORTCUT_BACKGROUND,
				TileDefaults.DEFAULT_SHORTCUT_BACKGROUND);
		int alpha = prefs.getInt(widget ? TileDefaults.PREF_DEFAULT_WIDGET_BACKGROUND_ALPHA
				: TileDefaults.PREF_DEFAULT_SHORTCUT_BACKGROUND_ALPHA, TileDefaults.DEFAULT_SHORTCUT_BACKGROUND_ALPHA);
		switch (type) {
		case TileDefaults.BACKGROUND_TYPE_COLOR:
			return new ColorDrawable(prefs.getInt(widget ? TileDefaults.PREF_DEFAULT_WIDGET_BACKGROUND_COLOR
					: TileDefaults.PREF_DEFAULT_SHORTCUT_BACKGROUND_COLOR, TileDefaults.DEFAULT_SHORTCUT_BACKGROUND_COLOR));
		case TileDefaults.BACKGROUND_TYPE_IMAGE:
			String uri = prefs.getString(widget ? TileDefaults.PREF_DEFAULT_WIDGET_BACKGROUND_IMAGE
					: TileDefaults.PREF_DEFAULT_SHORTCUT_BACKGROUND_IMAGE, "");
			// The image is loaded at about one cell across and cached by its uri text. An
			// unreadable image gives no background.
			Bitmap image = bitmapLoader.load(context, Uri.parse(uri), AppSettings.cellSize);
			if (image == null) {
				return null;
			}
			BitmapDrawable drawable = new BitmapDrawable(context.getResources(), image);
			drawable.setAlpha(alpha);
			return drawable;
		case TileDefaults.BACKGROUND_TYPE_COLOR_RANDOM:
			// The hue is the first nextInt(360) of a generator seeded with the id, at saturation
			// 0.7 and value 0.8. Only this case and the image take the alpha; the plain colour is
			// used as stored.
			float[] hsv = { new Random(info.id).nextInt(360), 0.7f, 0.8f };
			return new ColorDrawable(Color.HSVToColor(alpha, hsv));
		default:
			return null;
		}
	}

	/** With font scaling on, the text size lets the label length fill the tile's width. */
	private void fitText(int width) {
		if (scaleFont && width > 0) {
			Paint paint = new Paint(getPaint());
			paint.setTextSize(100);
			// Measures labelLength copies of 'm' at text size 100, on a copy of the view's paint
			// so the view's own text size is untouched.
			float sample = paint.measureText(new String(new char[labelLength]).replace('\0', 'm'));
			// Text width grows linearly with size. If the sample measures 400 px at size 100 and
			// 200 px are free inside the padding, the size becomes 100 × 200 / 400 = 50 px.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, 100 * (width - getPaddingLeft() - getPaddingRight()) / sample);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitText(w);
	}

	/**
	 * Draws the icon in the middle of the tile when centred, else in the corner across from the
	 * title, then the title.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (icon != null) {
			// A 200 × 150 tile with the large icon share of 0.6 gets a 90 px icon.
			int size = (int) (Math.min(getWidth(), getHeight()) * iconShare);
			boolean titleOnTop = (getGravity() & Gravity.TOP) == Gravity.TOP;
			int left = iconCentered ? (getWidth() - size) / 2 : getPaddingLeft();
			// Away from the centre, the icon sits at the left edge: at the top when the title is
			// at the bottom, and at the bottom when the title is at the top.
			int top = iconCentered ? (getHeight() - size) / 2 : titleOnTop ? getHeight() - getPaddingBottom() - size : getPaddingTop();
			icon.setBounds(left, top, left + size, top + size);
			icon.draw(canvas);
		}
		// The text is drawn after the icon, so it lies on top where they meet.
		super.onDraw(canvas);
	}

	public void clearPressedBackground() {
		setPressed(false);
	}
}
