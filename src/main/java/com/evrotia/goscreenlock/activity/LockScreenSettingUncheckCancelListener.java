/*
 * If the dialog is cancelled, the one-key lock preference is unchecked, the same result the
 * uncheck button listener gives.
 */
package com.evrotia.goscreenlock.activity;

import android.content.DialogInterface;

final class LockScreenSettingUncheckCancelListener implements DialogInterface.OnCancelListener {
	final LockScreenSettingActivity activity;

	LockScreenSettingUncheckCancelListener(LockScreenSettingActivity lockScreenSettingActivity) {
		activity = lockScreenSettingActivity;
	}

	public final void onCancel(DialogInterface dialog) {
		activity.oneKeyLockPref.setChecked(false);
	}
}
