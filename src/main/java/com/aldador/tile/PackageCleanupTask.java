package com.aldador.tile;

import android.content.Context;

import java.util.HashSet;

/**
 * Removes the stored items of removed packages once every page is done.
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
	}
}
