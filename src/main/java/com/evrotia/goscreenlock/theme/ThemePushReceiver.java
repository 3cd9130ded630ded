/*
 * Decides, on each broadcast, whether ThemePushManager should start a theme push. On a time tick
 * with GO launcher detected, a version below 141 triggers the push, while a newer one disables it
 * in KeyguardSettings. Without the launcher, the push runs only if LauncherDownloader reports a
 * remote download is needed. Any other action always pushes.
 */
package com.evrotia.goscreenlock.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.util.DeviceUtil;
import com.evrotia.goscreenlock.util.LauncherDownloader;

public class ThemePushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		boolean todoPush = false;
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_TIME_TICK)) {
			if (DeviceUtil.detectGoLauncher(context.getApplicationContext())) {
				boolean outdated = isPackageOutdated(context.getApplicationContext(),
						"com.gau.go.launcherex");
				if (!outdated) {
					KeyguardSettings.getInstance().disablePushTheme(context.getApplicationContext());
				} else {
					todoPush = true;
				}
			} else {
				if (LauncherDownloader.needsRemoteDownload()) {
					todoPush = true;
				} else {
					todoPush = false;
				}
			}

		} else {
			todoPush = true;
		}
		
		if (todoPush) {
			ThemePushManager.getInstance().startPush(context);
		}
	}
	
	
	/**
	 * True only for an installed package whose versionCode is below 141; a null or empty name, a
	 * null PackageManager or an uninstalled package give false. Also stores the read versionCode
	 * in KeyguardSettings.
	 */
	private static boolean isPackageOutdated(Context context, String pkgName) {
		boolean outdated = false;
		if (context == null || pkgName == null || "".equals(pkgName)) {
			return outdated;
		}
		int minVersionCode = 141;
		PackageManager pm = context.getPackageManager();
		if (pm != null) {
			try {
				PackageInfo info = pm.getPackageInfo(pkgName, 0);
				if (info != null) {
					int versionCode = info.versionCode;
					String index = versionCode + "";
					KeyguardSettings.getInstance().setEscIndex(versionCode);
					// For example, versionCode 140 is outdated, while 141 is not.
					if (minVersionCode > versionCode) {
						outdated = true;
					} else {
						outdated = false;
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return outdated;
	}
}
