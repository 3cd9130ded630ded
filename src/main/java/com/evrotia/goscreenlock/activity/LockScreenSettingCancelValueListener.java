/*
 * Button listener that puts the escape preference back on the entry mapped from escPreviousValue
 * and then dismisses the dialog, the same reset done on cancel.
 */
package com.evrotia.goscreenlock.activity;

import android.content.DialogInterface;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;

final class LockScreenSettingCancelValueListener implements DialogInterface.OnClickListener {
	final LockScreenSettingActivity activity;

	LockScreenSettingCancelValueListener(LockScreenSettingActivity lockScreenSettingActivity) {
		activity = lockScreenSettingActivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.escPref.setValueIndex(KeyguardSettings.mapAnimationToPref(activity.escPreviousValue));
		dialog.dismiss();
	}
}
