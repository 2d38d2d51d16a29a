package com.aldador.tile;

import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

/**
 * Page up and page down on a tile, or on the home screen, scroll the pages. On a tile, an arrow
 * along the scroll axis moves the focus to the next tile in the pages; where none lies that way the
 * pages scroll, and only at their end does the focus leave them.
 */
public class ItemKeyListener implements View.OnKeyListener {
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		Workspace workspace = Launcher.getInstance().getWorkspace();
		if (keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
			return workspace.navigateKey(keyCode == KeyEvent.KEYCODE_PAGE_UP ? 0 : 1);
		}
		boolean horizontal = FlexibleScrollView.horizontalScrolling;
		int direction = keyCode == (horizontal ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_UP)
				? (horizontal ? View.FOCUS_LEFT : View.FOCUS_UP)
				: keyCode == (horizontal ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_DOWN)
						? (horizontal ? View.FOCUS_RIGHT : View.FOCUS_DOWN) : 0;
		if (direction == 0 || v == workspace) {
			return false;
		}
		View next = FocusFinder.getInstance().findNextFocus(workspace, v, direction);
		return next != null ? next.requestFocus(direction) : workspace.dispatchUnhandledMove(v, direction);
	}
}
