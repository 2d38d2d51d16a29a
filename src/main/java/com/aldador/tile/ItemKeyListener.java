package com.aldador.tile;

import android.view.KeyEvent;
import android.view.View;

/**
 * Page up and page down on a tile, or on the home screen, scroll the pages.
 */
public class ItemKeyListener implements View.OnKeyListener {
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() != KeyEvent.ACTION_DOWN
				|| (keyCode != KeyEvent.KEYCODE_PAGE_UP && keyCode != KeyEvent.KEYCODE_PAGE_DOWN)) {
			return false;
		}
		return Launcher.getInstance().getWorkspace().navigateKey(keyCode == KeyEvent.KEYCODE_PAGE_UP ? 0 : 1);
	}
}
