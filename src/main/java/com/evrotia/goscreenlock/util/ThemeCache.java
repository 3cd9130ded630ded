package com.evrotia.goscreenlock.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The GO Launcher guide record of the default preferences: whether the user went to download the
 * launcher from this app (and when), and whether the launcher was installed (and when). The usage
 * upload counts the user as guided when the install followed the download within 5 hours.
 */
public final class ThemeCache {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** The user was sent to download the launcher (LauncherDownloader.openStore). */
	public static boolean isCacheReady(Context context) {
		return prefs(context).getBoolean("SHAREDPREFERENCES_DOWlOAD_GOLAUNCHER", false);
	}

	/** The launcher was installed (KeyguardReceiver, PACKAGE_ADDED). */
	public static boolean isCacheEnabled(Context context) {
		return prefs(context).getBoolean("SHAREDPREFERENCES_INSTALL_GOLAUNCHER", false);
	}

	/** Install time in ms, 0 if none. */
	public static long getLastUpdate(Context context) {
		return prefs(context).getLong("SHAREDPREFERENCES_INSTALL_GOLAUNCHER_TIME", 0);
	}

	/** Download time in ms, 0 if none. */
	public static long getFirstUpdate(Context context) {
		return prefs(context).getLong("SHAREDPREFERENCES_DOWlOAD_GOLAUNCHER_TIME", 0);
	}
}
