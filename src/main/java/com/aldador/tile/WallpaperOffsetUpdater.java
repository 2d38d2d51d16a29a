/*
 * Each run calls Workspace.refreshChildrenCache on the one Workspace given at construction, so a
 * single instance can be posted again and again.
 */
package com.aldador.tile;

/**
 * Posted after each draw of the pages: brings the pages' drawing layers up to date with the page
 * now shown.
 */
public class WallpaperOffsetUpdater implements Runnable {
	private final Workspace workspace;

	public WallpaperOffsetUpdater(Workspace workspace) {
		this.workspace = workspace;
	}

	@Override
	public void run() {
		Workspace.refreshChildrenCache(workspace);
	}
}
