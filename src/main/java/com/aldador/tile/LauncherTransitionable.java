/*
 * Lets the Launcher drive one home screen part through start, resume, pause, stop, idle and
 * workspace display, and pass it scroll progress; asView returns the part's own view.
 */
package com.aldador.tile;

import android.view.View;

/**
 * A part of the home screen that follows the Launcher's life cycle and transitions.
 */
public interface LauncherTransitionable {
	View asView();

	void onLauncherIdle();

	void onWorkspaceShown(boolean animated);

	void onLauncherStop();

	void onLauncherStart(DragOrigin source, Object transitionData);

	void onLauncherResume(Launcher launcher, boolean cameFromFolder, boolean cameFromEdit);

	void onLauncherPause(Launcher launcher, boolean toFolderOrEdit, boolean toEdit);

	void setScrollProgress(float progress);
}
