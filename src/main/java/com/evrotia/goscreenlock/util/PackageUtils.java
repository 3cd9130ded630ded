package com.evrotia.goscreenlock.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;

import java.util.WeakHashMap;

/**
 * Package events: after this app is updated, the stored version record is brought up to date;
 * while a lock activity is in front, removing or replacing the theme it shows restarts the lock
 * screen, which then opens the theme selected by then.
 */
public final class PackageUtils {

	private static final WeakHashMap<Activity, BroadcastReceiver> receivers =
			new WeakHashMap<Activity, BroadcastReceiver>();

	public static void onPackageReplaced(Context context) {
		KeyguardSettings.getInstance().updateVersionAndCheck(context, false);
	}

	public static synchronized void resume(final Activity activity) {
		if (receivers.containsKey(activity)) {
			return;
		}
		final String shownTheme = KeyguardSettings.getInstance().getThemeSelect();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String pkg = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
				if (pkg != null && pkg.equals(shownTheme) && !activity.isFinishing()) {
					activity.finish();
					DeviceUtil.startLockScreen(context.getApplicationContext());
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addDataScheme("package");
		activity.registerReceiver(receiver, filter);
		receivers.put(activity, receiver);
	}

	public static synchronized void pause(Activity activity) {
		BroadcastReceiver receiver = receivers.remove(activity);
		if (receiver != null) {
			activity.unregisterReceiver(receiver);
		}
	}
}
