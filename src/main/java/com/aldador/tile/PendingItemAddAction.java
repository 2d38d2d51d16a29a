package com.aldador.tile;

/**
 * Finishes an item dragged in from outside the pages once it has landed.
 */
public class PendingItemAddAction implements Runnable {
	private final Workspace workspace;
	private final PendingAddItemInfo pending;
	private final ItemInfo item;
	private final int screen;

	public PendingItemAddAction(Workspace workspace, PendingAddItemInfo pending, ItemInfo item, int screen) {
		this.workspace = workspace;
		this.pending = pending;
		this.item = item;
		this.screen = screen;
	}

	@Override
	public void run() {
	}
}
