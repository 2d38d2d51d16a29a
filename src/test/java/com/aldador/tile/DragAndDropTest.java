/*
 * Robolectric tests that drive drags on the home screen with synthetic touches sent through
 * touch(). Each checks where tiles end up, both in the cell grid and in what
 * LauncherModel.loadItems reads back. The helpers build the gestures. edit long-presses a tile
 * into edit mode, dragTile and dragToPage move it in steps from its centre, and pullRightEdge
 * grabs the frame's right edge. frame finds the AppMoveAndResizeFrame among the drag layer's
 * children. RecordingAppWidgetManager takes the place of the widget manager shadow in one test to
 * capture the options sent to a widget.
 */
package com.aldador.tile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

public class DragAndDropTest extends HomeScreenCase {
	/** Long-presses the tile into edit mode and lets the frame show. */
	private void edit(View tile) {
		// Every drag helper starts here, so each gesture begins with the tile in edit mode and its
		// frame on the drag layer.
		tile.performLongClick();
		frames(16);
	}

	/** Long-presses the tile, then drags it by its frame from its centre to the point, resting there. */
	private void dragTile(View tile, int[] to, int restMillis) {
		edit(tile);
		Rect from = new Rect();
		// All positions are measured relative to dragLayer, so every touch in these tests shares
		// that one coordinate space.
		dragLayer.getDescendantRectRelativeToSelf(tile, from);
		touch(MotionEvent.ACTION_DOWN, from.centerX(), from.centerY());
		for (int i = 1; i <= 8; i++) {
			// Eight even steps, multiplied before dividing. From x 100 to 300 the moves go 125,
			// 150 and so on up to 300, ending on the target.
			touch(MotionEvent.ACTION_MOVE, from.centerX() + (to[0] - from.centerX()) * i / 8,
					from.centerY() + (to[1] - from.centerY()) * i / 8);
		}
		// restMillis is the hover before release: the folder tests pass 400 to dwell over a
		// target, and the others pass 0.
		frames(restMillis);
		// A real finger trembles a pixel before it lifts.
		touch(MotionEvent.ACTION_MOVE, to[0] + 1, to[1]);
		touch(MotionEvent.ACTION_UP, to[0] + 1, to[1]);
		// 500 ms of frames after the release give the drop time to finish before the caller
		// asserts.
		frames(500);
	}

	/** Drags the tile over a page's launch bar marker, then drops it on a cell there. */
	private void dragToPage(View tile, int page, int cellX, int cellY) {
		Rect bar = new Rect();
		// The bar's rect is taken before the drag starts, and the launch bar's child number page
		// is the marker for that page.
		dragLayer.getDescendantRectRelativeToSelf(((LaunchBar) launcher.findViewById(R.id.launch_bar)).getChildAt(page), bar);
		edit(tile);
		Rect from = new Rect();
		dragLayer.getDescendantRectRelativeToSelf(tile, from);
		touch(MotionEvent.ACTION_DOWN, from.centerX(), from.centerY());
		// A short 20-pixel move starts the drag before the jump to the marker.
		touch(MotionEvent.ACTION_MOVE, from.centerX() + 20, from.centerY() + 20);
		touch(MotionEvent.ACTION_MOVE, bar.centerX(), bar.centerY());
		int[] to = cellCenter(cellX, cellY);
		touch(MotionEvent.ACTION_MOVE, to[0], to[1]);
		touch(MotionEvent.ACTION_UP, to[0], to[1]);
		frames(500);
	}

	/** Fills a page of a 4x6 grid but for the given cell, counted row by row; -1 leaves none. */
	private static void fillPage(int page, int free) {
		// Cell i sits at column i % 4, row i / 4. A free value of 1 leaves (1, 0), 23 leaves (3,
		// 5), and -1 matches no cell, so all 24 are filled.
		for (int i = 0; i < 24; i++) {
			if (i != free) {
				storeTile("Full" + page + i, page, i % 4, i / 4, 1);
			}
		}
	}

	/** Edits the tile and pulls its frame's right edge the given number of cells to the right. */
	private void pullRightEdge(View tile, int cells) {
		edit(tile);
		Rect rect = new Rect();
		dragLayer.getDescendantRectRelativeToSelf(frame(), rect);
		// The grab is 3 pixels inside the right edge, and each cell adds one cell plus one gap:
		// with cellSize 100 and cellGap 10, pulling 2 cells moves 220 pixels.
		int to = rect.right - 3 + cells * (AppSettings.cellSize + AppSettings.cellGap);
		touch(MotionEvent.ACTION_DOWN, rect.right - 3, rect.centerY());
		touch(MotionEvent.ACTION_MOVE, to, rect.centerY());
		touch(MotionEvent.ACTION_UP, to, rect.centerY());
	}

	private AppMoveAndResizeFrame frame() {
		for (int i = 0; i < dragLayer.getChildCount(); i++) {
			if (dragLayer.getChildAt(i) instanceof AppMoveAndResizeFrame) {
				return (AppMoveAndResizeFrame) dragLayer.getChildAt(i);
			}
		}
		// Null means no tile is in edit mode, which the tests use to see edit mode end.
		return null;
	}

	@Test
	public void longPressEditsATileUntilATapOutsideOrBack() {
		prefs().putInt("user_rows", 6).commit();
		storeTile("Mail", 0, 1, 1, 1);
		start();
		tileAt(1, 1).performLongClick();
		assertTrue(workspace.isDragging());
		assertNotNull(frame());
		int[] empty = cellCenter(3, 4);
		// A tap on the empty cell (3, 4) ends edit mode and starts no activity.
		touch(MotionEvent.ACTION_DOWN, empty[0], empty[1]);
		touch(MotionEvent.ACTION_UP, empty[0], empty[1]);
		assertFalse(workspace.isDragging());
		assertNull(frame());
		assertNull(shadowOf(launcher).getNextStartedActivity());
		tileAt(1, 1).performLongClick();
		// Back ends edit mode as well.
		launcher.onBackPressed();
		assertFalse(workspace.isDragging());
	}

	@Test
	public void draggedTileLandsOnTheNearestFreeCellAndStaysThere() {
		prefs().commit();
		ShortcutInfo mail = storeTile("Mail", 0, 0, 0, 1);
		start();
		View tile = tileAt(0, 0);
		dragTile(tile, cellCenter(2, 3), 0);
		// The same view object now sits at (2, 3), so the tile was moved, not made again; restart
		// then checks that it was stored.
		assertEquals(tile, tileAt(2, 3));
		assertNull(tileAt(0, 0));
		// The tile stays in edit mode where it landed.
		assertNotNull(frame());
		restart();
		assertEquals("Mail", ((BubbleTextView) tileAt(2, 3)).getText().toString());
	}

	@Test
	public void draggedTileMovesToThePageShownByTheLaunchBar() {
		prefs().putInt("user_screen_count", 2).commit();
		storeTile("Mail", 0, 0, 0, 1);
		start();
		View tile = tileAt(0, 0);
		dragToPage(tile, 1, 1, 1);
		assertEquals(tile, workspace.getPageAt(1).getChildAtCell(1, 1));
		assertNull(workspace.getPageAt(0).getChildAtCell(0, 0));
		// The stored item's screen is 1, so the page move was saved too.
		assertEquals(1, LauncherModel.loadItems(launcher, ItemInfo.CONTAINER_DESKTOP).get(0).screen);
	}

	@Test
	public void dragRestingNearTheEndOfThePagesScrollsThem() {
		// Twelve rows make the pages taller than the screen, so there is room to scroll.
		prefs().putInt("user_rows", 12).commit();
		storeTile("Mail", 0, 0, 0, 1);
		start();
		edit(tileAt(0, 0));
		Rect from = new Rect();
		dragLayer.getDescendantRectRelativeToSelf(tileAt(0, 0), from);
		touch(MotionEvent.ACTION_DOWN, from.centerX(), from.centerY());
		touch(MotionEvent.ACTION_MOVE, from.centerX(), from.centerY() + 20);
		// Rests 5 pixels above the bottom of the pages for 1200 ms without lifting, so the scroll
		// must happen during the hover.
		touch(MotionEvent.ACTION_MOVE, from.centerX(), workspace.getHeight() - 5);
		frames(1200);
		assertTrue(workspace.getScrollY() > 0);
	}

	@Test
	public void tileThatCannotFitGoesBackAndOneDroppedOutsideToo() {
		prefs().putInt("user_rows", 6).commit();
		// The page ends up full: every cell of the first five rows, plus (0, 5) and (1, 5), holds
		// a tile, and the wide tile fills (2, 5) and (3, 5).
		storeTile("Wide", 0, 2, 5, 2);
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 6; y++) {
				if (y < 5 || x < 2) {
					storeTile("App" + x + y, 0, x, y, 1);
				}
			}
		}
		start();
		View tile = tileAt(0, 0);
		// The wide tile under the drop has no two free cells to move to.
		dragTile(tile, cellCenter(3, 5), 0);
		assertEquals(tile, tileAt(0, 0));
		Rect bar = new Rect();
		dragLayer.getDescendantRectRelativeToSelf(launcher.findViewById(R.id.launch_bar), bar);
		// A drop near the left end of the launch bar is outside the grid, and the tile must come
		// back visible at (1, 0).
		dragTile(tileAt(1, 0), new int[] { bar.left + 5, bar.centerY() }, 0);
		assertEquals(View.VISIBLE, tileAt(1, 0).getVisibility());
	}

	@Test
	public void wideTileLandsOnlyWhereItsWholeSpanFits() {
		prefs().putInt("user_rows", 6).putInt("user_screen_count", 3).commit();
		storeTile("Wide", 0, 0, 0, 2);
		// The one free cell is cell 1 on the second page and cell 23, in the last column, on the third.
		fillPage(1, 1);
		fillPage(2, 23);
		start();
		View wide = tileAt(0, 0);
		// A span-2 tile needs two free cells side by side. On page 1, (2, 0) is taken, and on page
		// 2 column 3 is the last, so both drops are refused.
		dragToPage(wide, 1, 1, 0);
		dragToPage(wide, 2, 3, 5);
		assertEquals(wide, workspace.getPageAt(0).getChildAtCell(0, 0));
		assertNull(workspace.getPageAt(1).getChildAtCell(1, 0));
		assertNull(workspace.getPageAt(2).getChildAtCell(3, 5));
		restart();
		assertEquals("Wide", ((BubbleTextView) workspace.getPageAt(0).getChildAtCell(0, 0)).getText().toString());
	}

	@Test
	public void refusedDropOnAnotherPageShowsTheTilesPageWithItsFrame() {
		prefs().putInt("user_rows", 6).putInt("user_screen_count", 2).commit();
		storeTile("Mail", 0, 2, 2, 1);
		fillPage(1, -1);
		start();
		View mail = tileAt(2, 2);
		dragToPage(mail, 1, 1, 1);
		// After the refused drop page 0, the tile's own page, is shown, and the frame must
		// surround the tile's centre there.
		assertEquals(0, workspace.getCurrentPageIndex());
		Rect tile = new Rect(), frame = new Rect();
		dragLayer.getDescendantRectRelativeToSelf(mail, tile);
		dragLayer.getDescendantRectRelativeToSelf(frame(), frame);
		assertTrue(frame.contains(tile.centerX(), tile.centerY()));
	}

	@Test
	public void pagesScrollAgainAfterADropOnTheLaunchBar() {
		prefs().putInt("user_rows", 12).commit();
		storeTile("Mail", 0, 0, 0, 1);
		start();
		Rect bar = new Rect();
		dragLayer.getDescendantRectRelativeToSelf(launcher.findViewById(R.id.launch_bar), bar);
		dragTile(tileAt(0, 0), new int[] { bar.left + 5, bar.centerY() }, 0);
		int[] from = cellCenter(1, 4);
		touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
		// After the drop a 300-pixel upward swipe, made of ten 30-pixel steps from cell (1, 4),
		// must still scroll the pages.
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, from[0], from[1] - 30 * i);
		}
		touch(MotionEvent.ACTION_UP, from[0], from[1] - 300);
		assertTrue(workspace.getScrollY() > 0);
	}

	@Test
	public void hoveringMovesTilesAsideLeavingPutsThemBackDroppingKeepsThem() {
		prefs().putInt("user_rows", 6).commit();
		storeTile("Mail", 0, 0, 0, 1);
		storeTile("Maps", 0, 2, 2, 1);
		start();
		View mail = tileAt(0, 0);
		View maps = tileAt(2, 2);
		int[] corner = cellCenter(2, 2);
		// Two pixels inside the bottom-right corner of cell (2, 2), far from its middle, so the
		// hover moves Maps aside rather than making a folder.
		corner[0] += AppSettings.cellSize / 2 - 2;
		corner[1] += AppSettings.cellSize / 2 - 2;
		edit(mail);
		Rect from = new Rect();
		dragLayer.getDescendantRectRelativeToSelf(mail, from);
		touch(MotionEvent.ACTION_DOWN, from.centerX(), from.centerY());
		touch(MotionEvent.ACTION_MOVE, from.centerX() + 20, from.centerY() + 20);
		touch(MotionEvent.ACTION_MOVE, corner[0], corner[1]);
		frames(400);
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) maps.getLayoutParams();
		// After 400 ms of hovering, Maps is shown at temporary coordinates.
		assertTrue(lp.useTmpCoords);
		int[] away = cellCenter(0, 5);
		touch(MotionEvent.ACTION_MOVE, away[0], away[1]);
		// Leaving puts Maps back at once, with no frames needed.
		assertFalse(lp.useTmpCoords);
		touch(MotionEvent.ACTION_MOVE, corner[0], corner[1]);
		frames(400);
		touch(MotionEvent.ACTION_UP, corner[0], corner[1]);
		frames(500);
		assertEquals(mail, tileAt(2, 2));
		// Maps has left (2, 2), and its stored cell matches where it now sits.
		assertTrue(lp.cellX != 2 || lp.cellY != 2);
		for (ItemInfo item : LauncherModel.loadItems(launcher, ItemInfo.CONTAINER_DESKTOP)) {
			if ("Maps".equals(item.title.toString())) {
				assertEquals(lp.cellX, item.cellX);
				assertEquals(lp.cellY, item.cellY);
			}
		}
	}

	@Test
	public void frameEdgeResizesByWholeCellsIntoFreeSpace() {
		prefs().commit();
		storeTile("Mail", 0, 0, 0, 1);
		storeTile("Maps", 0, 2, 0, 1);
		start();
		View tile = tileAt(0, 0);
		pullRightEdge(tile, 2);
		// The second cell to the right is taken, so the tile grows by one.
		assertEquals(2, ((CellLayout.LayoutParams) tile.getLayoutParams()).cellHSpan);
		assertEquals(2, LauncherModel.loadItems(launcher, ItemInfo.CONTAINER_DESKTOP).get(0).spanX);
	}

	@Test
	public void shortcutDroppedOnShortcutMakesAFolderThatOpensAndIsRestored() {
		prefs().putInt("user_rows", 6).commit();
		storeTile("Mail", 0, 0, 0, 1);
		storeTile("Maps", 0, 2, 2, 1);
		storeTile("Music", 0, 3, 5, 1);
		start();
		// Resting 400 ms on the middle of Maps merges the two tiles into a folder in that cell.
		dragTile(tileAt(0, 0), cellCenter(2, 2), 400);
		assertTrue(tileAt(2, 2) instanceof FolderIcon);
		assertNull(tileAt(0, 0));
		launcher.onBackPressed();
		// A tile dropped on the folder joins it.
		dragTile(tileAt(3, 5), cellCenter(2, 2), 400);
		assertNull(tileAt(3, 5));
		restart();
		FolderInfo folder = (FolderInfo) tileAt(2, 2).getTag();
		// Mail, Maps and Music are all in the restored folder, and clicking its first item starts
		// that item's component.
		assertEquals(3, folder.contents.size());
		tileAt(2, 2).performClick();
		assertNotNull(workspace.getOpenFolder());
		GridView items = (GridView) launcher.findViewById(R.id.folder_content);
		items.getAdapter().getView(0, null, items).performClick();
		assertEquals(folder.contents.get(0).intent.getComponent(),
				shadowOf(launcher).getNextStartedActivity().getComponent());
	}

	/** Keeps the options the home screen tells a widget, which the test host drops. */
	@Implements(AppWidgetManager.class)
	public static class RecordingAppWidgetManager extends ShadowAppWidgetManager {
		/**
		 * Static, so a value from an earlier test stays until the next updateAppWidgetOptions call
		 * overwrites it.
		 */
		static Bundle told;

		@Implementation
		protected void updateAppWidgetOptions(int appWidgetId, Bundle options) {
			told = options;
		}
	}

	@Test
	@Config(shadows = RecordingAppWidgetManager.class)
	public void resizedWidgetIsToldTheSizeOfItsCells() {
		AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
		storeWidget(provider, 0, 0);
		prefs().commit();
		start();
		// Pulling the edge one cell makes the widget two cells wide and one cell high.
		pullRightEdge(tileAt(0, 0), 1);
		// The host view takes its default padding off the size it tells.
		float density = launcher.getResources().getDisplayMetrics().density;
		Rect padding = AppWidgetHostView.getDefaultPaddingForWidget(launcher, provider.provider, null);
		Bundle told = RecordingAppWidgetManager.told;
		// The expected width in dp is two cells plus the gap between them, divided by density:
		// with cellSize 100, cellGap 10 and density 2 it is 105. The reported width plus the
		// padding in dp must add back up to it.
		assertEquals((int) ((2 * AppSettings.cellSize + AppSettings.cellGap) / density),
				told.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) + (int) ((padding.left + padding.right) / density));
		assertEquals((int) (AppSettings.cellSize / density),
				told.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT) + (int) ((padding.top + padding.bottom) / density));
		// The minimum and maximum heights are equal.
		assertEquals(told.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT), told.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT));
	}

	@Test
	public void hoverFarFromTheMiddleOfAShortcutMovesItInsteadOfMakingAFolder() {
		prefs().commit();
		storeTile("Mail", 0, 0, 0, 1);
		storeTile("Maps", 0, 2, 2, 1);
		start();
		int[] corner = cellCenter(2, 2);
		corner[0] += AppSettings.cellSize / 2 - 2;
		corner[1] += AppSettings.cellSize / 2 - 2;
		dragTile(tileAt(0, 0), corner, 400);
		// The cell still holds a plain tile, and only two items are stored, so no folder was made.
		assertTrue(tileAt(2, 2) instanceof BubbleTextView);
		assertEquals(2, LauncherModel.loadItems(RuntimeEnvironment.getApplication(), ItemInfo.CONTAINER_DESKTOP).size());
	}
}
