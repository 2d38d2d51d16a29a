package com.aldador.tile;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldador.tile.settings.SettingsActivity;
import com.aldador.tile.settings.dialog.PreferenceClickListener;
import com.aldador.tile.settings.dialog.PreferenceScreenView;
import com.aldador.tile.settings.dialog.PreferenceView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The options of one tile: remove it; for a shortcut, rename it or give it a picked image as its
 * icon; for a widget, run its configuration again. Picks and configurations run in other
 * activities, whose answers come back from the Launcher through the Workspace.
 */
public class ItemOptionsDialog extends AlertDialog implements PreferenceClickListener {
	static final int REQUEST_PICK_ICON = 20;
	static final int REQUEST_CONFIGURE_WIDGET = 21;
	private static final int REMOVE = 0, RENAME = 1, CHANGE_ICON = 2, CONFIGURE = 3;
	private static final int[] LABELS = { R.string.option_remove, R.string.option_rename, R.string.option_icon,
			R.string.option_configure };

	private final Launcher launcher;
	private final IconCacheHolder iconCache;
	private final BitmapLoader bitmapLoader;
	private final View view;
	private final ItemInfo info;

	public ItemOptionsDialog(Launcher launcher, IconCacheHolder iconCache, BitmapLoader bitmapLoader, View view) {
		super(launcher);
		this.launcher = launcher;
		this.iconCache = iconCache;
		this.bitmapLoader = bitmapLoader;
		this.view = view;
		this.info = (ItemInfo) view.getTag();
	}

	private AppWidgetProviderInfo provider() {
		return AppWidgetManager.getInstance(launcher).getAppWidgetInfo(((LauncherAppWidgetInfo) info).appWidgetId);
	}

	/** Lists the options that fit the tile's item. */
	public void prepare() {
		ArrayList<Integer> options = new ArrayList<Integer>();
		options.add(REMOVE);
		if (info instanceof ShortcutInfo) {
			options.add(RENAME);
			options.add(CHANGE_ICON);
		} else if (info instanceof LauncherAppWidgetInfo && provider() != null && provider().configure != null) {
			options.add(CONFIGURE);
		}
		ViewGroup content = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_option_dialog, null);
		PreferenceScreenView rows = (PreferenceScreenView) content.findViewById(R.id.preferences);
		TextView title = (TextView) getLayoutInflater().inflate(R.layout.layout_dialog_title, rows, false);
		title.setText(info.title);
		rows.addView(title);
		for (int option : options) {
			PreferenceView row = (PreferenceView) getLayoutInflater().inflate(R.layout.layout_icon_preference, rows, false);
			row.setTitle(launcher.getText(LABELS[option]));
			row.setTag(option);
			row.setOnPreferenceClickListener(this);
			rows.addView(row);
		}
		setView(content);
	}

	@Override
	public void onPreferenceClick(PreferenceView preference) {
		switch ((Integer) preference.getTag()) {
		case REMOVE:
			remove();
			break;
		case RENAME:
			rename();
			break;
		case CHANGE_ICON:
			launcher.startActivityForResult(SettingsActivity.getSelectImageIntent(), REQUEST_PICK_ICON);
			break;
		default:
			launcher.startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(
					provider().configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ((LauncherAppWidgetInfo) info).appWidgetId),
					REQUEST_CONFIGURE_WIDGET);
			break;
		}
	}

	/** Takes the tile off its page and out of the database, with a folder's items and a widget's id. */
	private void remove() {
		((CellLayout) view.getParent().getParent()).removeView(view);
		LauncherModel.deleteItemFromDatabase(launcher, info);
		if (info instanceof FolderInfo) {
			for (ShortcutInfo item : ((FolderInfo) info).contents) {
				LauncherModel.deleteItemFromDatabase(launcher, item);
			}
		} else if (info instanceof LauncherAppWidgetInfo) {
			launcher.getAppWidgetHost().deleteAppWidgetId(((LauncherAppWidgetInfo) info).appWidgetId);
		}
		launcher.closeOverlays();
		dismiss();
	}

	private void rename() {
		final EditText label = new EditText(launcher);
		label.setText(info.title);
		new AlertDialog.Builder(launcher).setTitle(R.string.option_rename).setView(label)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						info.title = label.getText().toString();
						update();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/** Shows and stores the shortcut as it is now. */
	private void update() {
		((BubbleTextView) view).applyFromShortcutInfo((ShortcutInfo) info, iconCache, bitmapLoader);
		LauncherModel.updateItemInDatabase(launcher, info);
		dismiss();
	}

	/** The Launcher was called up again while the options showed: they close. */
	public void onWidgetEvent(int viewId, Intent intent) {
		dismiss();
	}

	/** A pick or configuration that was cancelled changes nothing. */
	public void onWidgetResult(int resultCode, Intent data) {
		dismiss();
	}

	/** The picked image becomes the shortcut's own icon. */
	public void onWidgetIntent(int requestCode, Intent data) {
		int size = launcher.getResources().getDimensionPixelSize(R.dimen.icon_size_manage_apps);
		try {
			Bitmap image = data.getData() != null ? BitmapLoader.loadBitmap(launcher, data.getData(), size, size, null) : null;
			if (image != null) {
				((ShortcutInfo) info).customIcon = Bitmap.createScaledBitmap(image, size, size, true);
				update();
				return;
			}
		} catch (IOException e) {
			// An image that cannot be read changes nothing.
		}
		dismiss();
	}

	/** The widget was configured again; it shows its new state itself. */
	public void onWidgetAction(int requestCode, Intent data) {
		dismiss();
	}
}
