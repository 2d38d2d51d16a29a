/*
 * Describes an app offered for placement, built from a component and title.
 */
package com.aldador.tile;

import android.content.ComponentName;
import android.content.Intent;

/**
 * An installed launchable app, as listed in all apps. It is not stored until dropped on a page.
 */
public class AppInfo extends ItemInfo {
	public ComponentName componentName;
	public Intent intent;

	public AppInfo(ComponentName componentName, CharSequence title) {
		itemType = ITEM_TYPE_APPLICATION;
		this.componentName = componentName;
		this.title = title;
		// The launch intent names the exact component as a main launcher activity and starts it in
		// a new task.
		intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(componentName)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	}
}
