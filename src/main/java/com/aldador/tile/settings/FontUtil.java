/*
 * Scans the fonts folder under the system root on every call and builds a new map each time.
 */
package com.aldador.tile.settings;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;

/**
 * Lists the fonts installed in the system font folder.
 */
public class FontUtil {
	/**
	 * Returns each TrueType or OpenType font as display name (the file name without its ending)
	 * to file path.
	 */
	public static HashMap<String, String> enumerateFonts() {
		HashMap<String, String> fonts = new HashMap<String, String>();
		File[] files = new File(Environment.getRootDirectory(), "fonts").listFiles();
		// listFiles returns null when the folder is missing or unreadable, and the result is then
		// an empty map.
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				int dot = name.lastIndexOf('.');
				// dot > 0 skips names without a dot and names that start with one. "Sans.TTF"
				// gives the ending "ttf" and the key "Sans". Files sharing a base name share a
				// key, and the one listed later wins.
				String ending = dot > 0 ? name.substring(dot + 1).toLowerCase() : "";
				if (ending.equals("ttf") || ending.equals("otf")) {
					fonts.put(name.substring(0, dot), file.getAbsolutePath());
				}
			}
		}
		return fonts;
	}
}
