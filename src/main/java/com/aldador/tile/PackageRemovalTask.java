/*
 * Scans one page's tile container and removes, through its CellLayout, each shortcut tile whose
 * intent names a component in one of the packages. Widgets, folders and the database are left
 * alone.
 */
package com.aldador.tile;

import android.content.ComponentName;
import android.view.View;

import java.util.HashSet;

/**
 * Takes the tiles of removed packages off one page.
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
		// Walks backwards because each removal shifts the indices of later children.
		for (int i = container.getChildCount() - 1; i >= 0; i--) {
			View tile = container.getChildAt(i);
			if (tile.getTag() instanceof ShortcutInfo) {
				ComponentName component = ((ShortcutInfo) tile.getTag()).intent.getComponent();
				// A tile whose intent has no component is kept.
				if (component != null && packageNames.contains(component.getPackageName())) {
					layout.removeView(tile);
				}
			}
		}
	}
}
