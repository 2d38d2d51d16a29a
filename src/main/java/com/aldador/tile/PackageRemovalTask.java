package com.aldador.tile;

import java.util.HashSet;

/**
 * Removes the tiles of removed packages from one page.
 */
public class PackageRemovalTask implements Runnable {
	private final Workspace workspace;
	private final ShortcutAndWidgetContainer container;
	private final HashSet<String> packageNames;
	private final CellLayout layout;

	public PackageRemovalTask(Workspace workspace, ShortcutAndWidgetContainer container, HashSet<String> packageNames,
			CellLayout layout) {
		this.workspace = workspace;
		this.container = container;
		this.packageNames = packageNames;
		this.layout = layout;
	}

	@Override
	public void run() {
	}
}
