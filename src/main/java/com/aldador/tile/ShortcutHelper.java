package com.aldador.tile;

/**
 * Prepares a new tile for an app.
 */
public class ShortcutHelper {
	public static void prepareShortcut(Launcher launcher, ShortcutInfo info, boolean custom) {
	}
}
