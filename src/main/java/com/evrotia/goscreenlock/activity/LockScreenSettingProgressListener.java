/*
 * Dialog button listener that creates a new LauncherDownloader for the settings activity, stores
 * it in utilHelper, and calls its openStore.
 */
package com.evrotia.goscreenlock.activity;

import android.content.DialogInterface;

import com.evrotia.goscreenlock.util.LauncherDownloader;

final class LockScreenSettingProgressListener implements DialogInterface.OnClickListener {
	final LockScreenSettingActivity activity;

	LockScreenSettingProgressListener(LockScreenSettingActivity lockScreenSettingActivity) {
		activity = lockScreenSettingActivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.utilHelper = new LauncherDownloader(activity);
		activity.utilHelper.openStore();
	}

}
