/*
 * Loads each app's icon on first request and caches it by component. reload reads the chosen
 * pack's appfilter into packIcons; getIcon then prefers the pack's drawable and falls back to the
 * activity's own icon. A failed lookup falls back to the default icon. Every result, fallbacks
 * included, stays cached until the next reload.
 */
package com.aldador.tile;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import com.aldador.tile.settings.AppearanceSettings;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;

/**
 * Holds the icons of the apps the home screen shows, each loaded once. With an icon pack chosen
 * (user_iconpack), an app the pack maps in its appfilter resource gets the pack's icon; any other
 * app keeps its own.
 */
public class IconCacheHolder {
	private static final String COMPONENT_PREFIX = "ComponentInfo{";
	private final Context context;
	/**
	 * Loaded icons by component; failures are cached too, so a missing activity is not retried
	 * until reload.
	 */
	private final HashMap<ComponentName, Drawable> icons = new HashMap<ComponentName, Drawable>();
	/** The chosen pack's drawable name for each component it maps. */
	private final HashMap<ComponentName, String> packIcons = new HashMap<ComponentName, String>();
	private Resources packResources;
	private String packName;

	public IconCacheHolder(Context context) {
		this.context = context;
		reload();
	}

	/** The icon of the activity the intent starts, or the default icon when there is none. */
	public Drawable getIcon(Intent intent) {
		ComponentName component = intent.getComponent();
		Drawable icon = icons.get(component);
		if (icon == null) {
			// Looks up the pack's drawable by name; 0 if the component is unmapped or the pack has
			// no such drawable.
			int packIcon = packIcons.containsKey(component)
					? packResources.getIdentifier(packIcons.get(component), "drawable", packName) : 0;
			PackageManager pm = context.getPackageManager();
			try {
				icon = packIcon != 0 ? packResources.getDrawable(packIcon, null) : pm.getActivityIcon(intent);
			} catch (PackageManager.NameNotFoundException e) {
				icon = pm.getDefaultActivityIcon();
			}
			// Cached whichever branch produced it.
			icons.put(component, icon);
		}
		return icon;
	}

	/** Reads the chosen icon pack again and forgets the loaded icons. */
	public void reload() {
		icons.clear();
		packIcons.clear();
		packName = context.getSharedPreferences(LauncherApplication.getSharedPreferencesName(), Context.MODE_PRIVATE)
				.getString(AppearanceSettings.PREF_ICONPACK, AppearanceSettings.DEFAULT_ICONPACK);
		// The default pack leaves packIcons empty, so getIcon never touches packResources.
		if (packName.equals(AppearanceSettings.DEFAULT_ICONPACK)) {
			return;
		}
		try {
			packResources = context.getPackageManager().getResourcesForApplication(packName);
			int filter = packResources.getIdentifier("appfilter", "xml", packName);
			// Without an appfilter resource, the parser stays null and the loop below never runs.
			XmlResourceParser parser = filter != 0 ? packResources.getXml(filter) : null;
			for (int event = parser != null ? parser.getEventType() : XmlPullParser.END_DOCUMENT;
					event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Only start tags with both a component and a drawable attribute count.
				String component = event == XmlPullParser.START_TAG ? parser.getAttributeValue(null, "component") : null;
				String drawable = component != null ? parser.getAttributeValue(null, "drawable") : null;
				if (drawable != null && component.startsWith(COMPONENT_PREFIX)) {
					ComponentName name = ComponentName.unflattenFromString(
							component.substring(COMPONENT_PREFIX.length(), component.length() - 1));
					if (name != null) {
						packIcons.put(name, drawable);
					}
				}
			}
		} catch (PackageManager.NameNotFoundException | XmlPullParserException | IOException e) {
			// A pack that is gone or unreadable maps nothing.
			packIcons.clear();
		}
	}
}
