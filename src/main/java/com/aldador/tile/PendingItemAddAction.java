/*
 * The drop cell is copied from workspace.targetCell when the action is built, and appWidgetId is
 * held between run and each later activity result. Every activity is started with this action, and
 * the steps go on from onActivityResult, because each step of a widget may start the next
 * activity. For example, a provider that needs permission and has a configure activity goes from
 * run to REQUEST_BIND_APPWIDGET, then configure, then REQUEST_CREATE_APPWIDGET, then addWidget.
 */
package com.aldador.tile;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.view.View;

/**
 * Finishes an item dragged in from outside the pages once it has landed on its cell. A widget is
 * bound (the user is asked when the app may not bind it by itself), configured when its provider
 * has a configure activity, then shown and stored. A shortcut provider's activity is run and the
 * shortcut it returns becomes a tile. Activities answer through Launcher.onActivityResult.
 */
public class PendingItemAddAction implements Runnable {
	static final int REQUEST_CREATE_SHORTCUT = 1;
	static final int REQUEST_CREATE_APPWIDGET = 5;
	static final int REQUEST_BIND_APPWIDGET = 11;

	private final Workspace workspace;
	private final PendingAddItemInfo pending;
	private final ItemInfo item;
	private final int screen;
	private final int cellX, cellY;
	private int appWidgetId;

	public PendingItemAddAction(Workspace workspace, PendingAddItemInfo pending, ItemInfo item, int screen) {
		this.workspace = workspace;
		this.pending = pending;
		this.item = item;
		this.screen = screen;
		cellX = workspace.targetCell[0];
		cellY = workspace.targetCell[1];
	}

	@Override
	public void run() {
		Launcher launcher = workspace.launcher;
		if (pending instanceof PendingWidgetInfo) {
			AppWidgetProviderInfo provider = ((PendingWidgetInfo) pending).providerInfo;
			// The id is allocated before binding so it can travel with a bind request, and it is
			// freed if that request is cancelled.
			appWidgetId = launcher.getAppWidgetHost().allocateAppWidgetId();
			if (AppWidgetManager.getInstance(launcher).bindAppWidgetIdIfAllowed(appWidgetId, provider.provider)) {
				configure();
			} else {
				// bindAppWidgetIdIfAllowed returned false, so the system bind screen is asked to
				// let this provider use the id.
				launcher.startForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
						.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
						.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, provider.provider), REQUEST_BIND_APPWIDGET, this);
			}
		} else {
			launcher.startForResult(new Intent(Intent.ACTION_CREATE_SHORTCUT)
					.setComponent(((PendingShortcutInfo) pending).componentName), REQUEST_CREATE_SHORTCUT, this);
		}
	}

	private void configure() {
		AppWidgetProviderInfo provider = ((PendingWidgetInfo) pending).providerInfo;
		if (provider.configure != null) {
			// The id is passed so the configure activity sets up the widget that was just bound.
			workspace.launcher.startForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
					.setComponent(provider.configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId),
					REQUEST_CREATE_APPWIDGET, this);
		} else {
			addWidget();
		}
	}

	private void addWidget() {
		LauncherAppWidgetInfo info = new LauncherAppWidgetInfo();
		info.appWidgetId = appWidgetId;
		info.spanX = item.spanX;
		info.spanY = item.spanY;
		// info is new with id -1, so this inserts a row; the spans come from the dragged item and
		// the cell from the drop.
		LauncherModel.addOrMoveItemInDatabase(workspace.launcher, info, ItemInfo.CONTAINER_DESKTOP, screen, cellX, cellY);
		workspace.launcher.bindAppWidget(info);
		clearDragViews();
	}

	/** A drag view kept in sight while the widget was being set up goes now. */
	private void clearDragViews() {
		DragLayer dragLayer = workspace.launcher.getDragLayer();
		// Walks backwards, since removeViewAt shifts later children.
		for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
			if (dragLayer.getChildAt(i) instanceof DragView) {
				dragLayer.removeViewAt(i);
			}
		}
	}

	/** The answer of an activity this action started; a cancelled one leaves nothing behind. */
	void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			// Only widget requests hold an allocated id; a cancelled shortcut has nothing to free.
			if (requestCode != REQUEST_CREATE_SHORTCUT) {
				workspace.launcher.getAppWidgetHost().deleteAppWidgetId(appWidgetId);
			}
			clearDragViews();
		} else if (requestCode == REQUEST_BIND_APPWIDGET) {
			configure();
		} else if (requestCode == REQUEST_CREATE_APPWIDGET) {
			addWidget();
		} else {
			ShortcutInfo shortcut = ShortcutHelper.fromShortcutExtras(workspace.launcher, data);
			View view = workspace.launcher.createShortcut(workspace.getPageAt(screen), shortcut);
			// The new tile takes one cell; the view is placed first, then the row is inserted,
			// which sets shortcut.id.
			workspace.addItem(view, ItemInfo.CONTAINER_DESKTOP, screen, cellX, cellY, 1, 1);
			LauncherModel.addOrMoveItemInDatabase(workspace.launcher, shortcut, ItemInfo.CONTAINER_DESKTOP, screen, cellX, cellY);
		}
	}
}
