/*
 * List preference that adds an ImageView thumbnail to its row's widget frame. The thumbnail is
 * created once and sized from AppSettings.thumbnailSize by default. It is moved into the current
 * frame on each bind. Its image, background, scale type and size are set from outside through the
 * setters.
 */
package com.aldador.tile.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.aldador.tile.AppSettings;

/** ListPreference variation that shows a thumbnail image in its widget frame. */
public class IconListPreference extends SmartListPreference
	implements DialogInterface.OnClickListener
{

	private ImageView thumbnail;
	private int thumbnailWidth;
	private int thumbnailHeight;

	public IconListPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IconListPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		thumbnail = new ImageView(context);
		// Square by default. setThumbnailDimensions can change both sides.
		thumbnailWidth = thumbnailHeight = AppSettings.thumbnailSize;
	}

	public Drawable getThumbnailBackground() {
		return thumbnail.getBackground();
	}

	/**
	 * Returns the laid-out size, which is 0 until the view has been measured and laid out. It is
	 * not the configured thumbnailHeight.
	 */
	public int getThumbnailHeight() {
		return thumbnail.getHeight();
	}

	public int getThumbnailWidth() {
		return thumbnail.getWidth();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		final ViewGroup parent = (ViewGroup) view.findViewById(android.R.id.widget_frame);
		final ViewParent viewParent = thumbnail.getParent();

		// A view can have only one parent, so it is detached from any earlier frame first. It is
		// re-added even to the same frame, which also applies fresh layout params from the stored
		// size.
		if (viewParent != null) {
			((ViewGroup)viewParent).removeView(thumbnail);
		}

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(thumbnailWidth, thumbnailHeight);
		parent.addView(thumbnail, layoutParams);
		// The frame is made visible because it now holds the thumbnail.
		parent.setVisibility(View.VISIBLE);
	}

	public void setThumbnailBackground(Drawable background) {
		thumbnail.setBackgroundDrawable(background);
	}

	public void setThumbnailBitmap(Bitmap bitmap) {
		thumbnail.setImageBitmap(bitmap);
	}

	public void setThumbnailDimensions(int widthPx, int heightPx) {
		thumbnailWidth = widthPx;
		thumbnailHeight = heightPx;

		// If the thumbnail is not attached yet, the new size takes effect at the next bind through
		// the stored fields.
		if (thumbnail.getParent() != null) {
			ViewGroup.LayoutParams layoutParams = thumbnail.getLayoutParams();
			layoutParams.width = thumbnailWidth;
			layoutParams.height = thumbnailHeight;
			thumbnail.requestLayout();
		}
	}

	public void setThumbnailDrawable(Drawable drawable) {
		Log.d("IconListPreference", "setThumbnailDrawable bitmapNull="+ (drawable == null));
		thumbnail.setImageDrawable(drawable);
	}

	public void setThumbnailScaleType(ImageView.ScaleType scaleType) {
		thumbnail.setScaleType(scaleType);
	}

	public void setThumbnailUri(Uri uri) {
		thumbnail.setImageURI(uri);
	}
}
