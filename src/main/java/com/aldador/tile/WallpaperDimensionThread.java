/*
 * run reads workspace.wallpaperManager, wallpaperWidth and wallpaperHeight when the thread runs,
 * not when it is built, so they must hold the wanted values before start is called.
 */
package com.aldador.tile;

/**
 * Suggests the wallpaper size the pages want, off the main thread.
 */
public class WallpaperDimensionThread extends Thread {
	private final Workspace workspace;

	public WallpaperDimensionThread(Workspace workspace, String name) {
		super(name);
		this.workspace = workspace;
	}

	@Override
	public void run() {
		workspace.wallpaperManager.suggestDesiredDimensions(workspace.wallpaperWidth, workspace.wallpaperHeight);
	}
}
