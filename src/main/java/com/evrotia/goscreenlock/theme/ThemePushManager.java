/*
 * Decides whether to fetch featured themes and starts the fetch. startPush passes through a chain
 * of gates: the channel and settings check in isPushAllowed, a Wi-Fi or mobile connection, and an
 * eight-hour spacing stored in the default shared preferences. Only when all three pass does it
 * run a CallbackTask with ThemePushCallback, which reads the context and themes fields and toggles
 * pushing.
 */
package com.evrotia.goscreenlock.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.util.LauncherDownloader;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public final class ThemePushManager {
	private static ThemePushManager	instance	= null;
	boolean							pushing		= false;
	Context							context		= null;
	List							themes		= null;
	private TaskCallback			listener	= new ThemePushCallback(this);
	private boolean					ready		= false;
	private boolean					initialized	= false;

	/**
	 * Created lazily and not synchronized.
	 */
	public static ThemePushManager getInstance() {
		if (instance == null)
			instance = new ThemePushManager();
		return instance;
	}

	public final boolean isPushing() {
		return pushing;
	}

	public static boolean isPushEnabled() {
		return isPushAllowed();
	}

	public final void startPush(Context context) {
		// Kept for ThemePushCallback, which reads it when the task's callbacks run.
		this.context = context;
		if (!isPushAllowed()) {
			pushing = false;
		} else {
			ConnectivityManager cm = (ConnectivityManager) context
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			boolean isNetworkAvailable = false;
			if (cm != null) {
				NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
				NetworkInfo mobInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (networkInfo != null) {
					int sz = networkInfo.length;
					// Wi-Fi is matched by the type name "WIFI" and counts while still connecting.
					// Mobile is checked only when no Wi-Fi entry matched.
					for (int i = 0; i < sz; i++)
						if (networkInfo[i].getTypeName().equals("WIFI")
								&& networkInfo[i].isConnectedOrConnecting()) {
							isNetworkAvailable = true;
							break;
						}
				}
				if (!isNetworkAvailable)
					if ((mobInfo != null) && (mobInfo.isConnectedOrConnecting()))
						isNetworkAvailable = true;
			}
			if (!isNetworkAvailable) {
				pushing = false;
			} else {
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(context
								.getApplicationContext());
				// Reads 0 when nothing was ever stored, so the first call always passes the
				// interval check.
				long lastTime = preferences.getLong(
						"THEME_PUSH_LAST_TIME", 0);
				boolean checkIntervel = false;
				long nowTime = System.currentTimeMillis();
				// push at most once every 8 hours
				if (nowTime - lastTime < 28800000L) {
				} else {
					checkIntervel = true;
					// The time is stored before the task runs, so a push that later fails still
					// waits the full interval.
					SharedPreferences.Editor editor = preferences.edit();
					editor.putLong("THEME_PUSH_LAST_TIME",
							nowTime);
					editor.commit();
				}
				if (!checkIntervel) {
					pushing = false;
				} else {
					CallbackTask pushTask = new CallbackTask(listener);
					pushTask.execute();
				}
			}
		}
	}

	public static void refreshKeyguardTheme(Context context) {
		// Records the push in KeyguardSettings and saves it; a failed save is printed and ignored.
		KeyguardSettings.getInstance().markPushedToday();
		try {
			KeyguardSettings.getInstance().save(context);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static boolean isPushAllowed() {
		boolean result = true;
		// Channel 24 never pushes, nor does a device whose push was disabled (disablePushTheme).
		// The listed channels wait 259200000 ms (3 days) after first install, and every other
		// channel pushes at once.
		if (LauncherDownloader.channelType == 24 || !KeyguardSettings.getInstance().isPushTheme()) {
			result = false;
		} else {
			Date now = new Date();
			if ((LauncherDownloader.channelType == 32)
					|| (LauncherDownloader.channelType == 31)
					|| (LauncherDownloader.channelType == 30)
					|| (LauncherDownloader.channelType == 29)
					|| (LauncherDownloader.channelType == 2)
					|| (LauncherDownloader.channelType == 13)
					|| (LauncherDownloader.channelType == 19)) {
				KeyguardSettings settings = KeyguardSettings.getInstance();
				long firstInstallDay = settings.getFirstInstallDay();
				// these channels wait 3 days after the first install
				long delay = 259200000L;
				// Example: with firstInstallDay T, a check at exactly T + 259200000 still returns
				// false, because the time must be strictly greater.
				if (now.getTime() > firstInstallDay + delay)
					result = true;
				else
					result = false;
			} else
				result = true;
		}
		return result;
	}

	public static boolean isBuiltinPlatform() {
		// True only for channel values 0 and 36.
		boolean result = false;
		if ((LauncherDownloader.channelType == 0)
				|| (LauncherDownloader.channelType == 36))
			result = true;
		else
			result = false;
		return result;
	}

	public final boolean isReady() {
		return ready;
	}
}
