/*
 * When the dialog is cancelled, resets the escape preference to the list entry mapped from the
 * activity's previous escape animation value, so the list shows the earlier value again.
 */
package com.evrotia.goscreenlock.activity;

import android.content.DialogInterface;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;

final class LockScreenSettingCancelListener implements DialogInterface.OnCancelListener {
	final LockScreenSettingActivity activity;

	LockScreenSettingCancelListener(LockScreenSettingActivity lockScreenSettingActivity) {
		activity = lockScreenSettingActivity;
	}

	public final void onCancel(DialogInterface dialog) {
		activity.escPref.setValueIndex(KeyguardSettings.mapAnimationToPref(activity.escPreviousValue));
	}
}
