/*
 * Dialog button listener that unchecks the one-key lock preference, whichever button index it
 * receives.
 */
package com.evrotia.goscreenlock.activity;

import android.content.DialogInterface;

final class LockScreenSettingUncheckListener implements DialogInterface.OnClickListener {
	final LockScreenSettingActivity activity;

	LockScreenSettingUncheckListener(LockScreenSettingActivity lockScreenSettingActivity) {
		activity = lockScreenSettingActivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.oneKeyLockPref.setChecked(false);
	}
}
