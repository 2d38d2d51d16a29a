/*
 * Runs deleteItemsOfPackages with the context and package set it was given; the set is kept by
 * reference, so names added before run count too.
 */
package com.aldador.tile;

import android.content.Context;

import java.util.HashSet;

/**
 * Deletes the stored items of removed packages once every page is done with them.
 */
public class PackageCleanupTask implements Runnable {
	private final Context context;
	private final HashSet<String> packageNames;

	public PackageCleanupTask(Context context, HashSet<String> packageNames) {
		this.context = context;
		this.packageNames = packageNames;
	}

	@Override
	public void run() {
		LauncherModel.deleteItemsOfPackages(context, packageNames);
	}
}
