/*
 * Tries to open the lock screen plugin's page in the app market. If openInMarket returns false, it
 * falls back to a direct APK download through the activity. The choice dialog closes in both
 * cases.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

import com.evrotia.goscreenlock.theme.utils.AppUtils;

final class PluginDownloadListener implements View.OnClickListener {

	final LockScreenSettingDiyActivity activity;

	PluginDownloadListener(LockScreenSettingDiyActivity paramSettingDiyActivity) {
		activity = paramSettingDiyActivity;
	}

	@Override
	public final void onClick(View paramView) {
		if (!AppUtils
				.openInMarket(
						activity.getApplicationContext(),
						"market://details?id=com.evrotia.goscreenlock.plugin.lockscreen&referrer=utm_source%3DGOLocker%26utm_medium%3DHyperlink%26utm_campaign%3DGOLocker")) {
			activity.startPluginDownload("https://203.0.113.10/soft/golocker/GOLockerPluginLockScreen.apk");
		}
		activity.choiceDialog.dismiss();
	}
}
