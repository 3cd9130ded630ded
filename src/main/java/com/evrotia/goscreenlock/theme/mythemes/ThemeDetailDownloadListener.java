/*
 * Dialog button handler that sends the user to the paid app. When LauncherDownloader.channelType
 * is 1 it opens a fixed short link. Otherwise it tries a market search and, only if that fails,
 * opens one of two direct APK links in the browser.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.content.DialogInterface;

import com.evrotia.goscreenlock.theme.utils.AppUtils;
import com.evrotia.goscreenlock.util.LauncherDownloader;

final class ThemeDetailDownloadListener implements
		android.content.DialogInterface.OnClickListener {
	final ThemeDetailActivity activity;

	ThemeDetailDownloadListener(ThemeDetailActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Channel 1 skips the market attempt entirely.
		if (LauncherDownloader.channelType == 1) {
			String str = "http://goo.gl/OMEkg";
			AppUtils.openUrl(activity.getApplicationContext(), str);
		} else {		
			// The direct-download fallback runs only when openInMarket returns false.
			if (!AppUtils.openInMarket(activity.getApplicationContext(),
					"market://search?q=pname:com.evrotia.goscreenlock.pro")) {
				String url;
				// needsRemoteDownload returning false selects the first APK name.
				if (!LauncherDownloader.needsRemoteDownload()) {
					url = "http://files.example/soft/golocker/GOLocker1.apk";
				} else {
					url = "http://files.example/soft/golocker/GOLocker.apk";
				}
				AppUtils.openUrl(activity.getApplicationContext(), url);
			}
		}
	}

}
