/*
 * Turns images into bitmaps and memoises them in one map per instance. load keys entries by the
 * uri text and decodes through loadBitmap at a reduced sample size. decode keys entries by the
 * Base64 text itself. Failed loads are cached as null, so an unreadable uri is read only once.
 */
package com.aldador.tile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Loads images picked by the user. An instance keeps the images the tiles show, each loaded once.
 */
public class BitmapLoader {
	private final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	/** The image at the uri, about size pixels across; null when it cannot be read. */
	public Bitmap load(Context context, Uri uri, int size) {
		String key = uri.toString();
		if (!cache.containsKey(key)) {
			try {
				cache.put(key, loadBitmap(context, uri, size, size, null));
			} catch (IOException | SecurityException e) {
				cache.put(key, null);
			}
		}
		return cache.get(key);
	}

	/** The image stored as Base64 PNG text; null for none. */
	public Bitmap decode(String base64) {
		if (base64 != null && !cache.containsKey(base64)) {
			byte[] png = Base64.decode(base64, Base64.DEFAULT);
			cache.put(base64, BitmapFactory.decodeByteArray(png, 0, png.length));
		}
		return base64 != null ? cache.get(base64) : null;
	}
	/**
	 * Decodes the image at uri, scaled down by a power of two while it stays at least width by
	 * height. With no options given, fresh ones are used.
	 */
	public static Bitmap loadBitmap(Context context, Uri uri, int width, int height, BitmapFactory.Options options)
			throws IOException {
		if (options == null) {
			options = new BitmapFactory.Options();
		}
		options.inJustDecodeBounds = true;
		// The bounds-only pass returns no bitmap but fills outWidth and outHeight. An options
		// object passed in is changed by both passes.
		decode(context, uri, options);
		int sampleSize = 1;
		// A 4000 × 3000 image wanted at 500 × 500 stops at sampleSize 4, since halving again would
		// give 375 rows. It then decodes at 1000 × 750.
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return decode(context, uri, options);
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			// The stream is closed even when decoding throws.
			in.close();
		}
	}
}
