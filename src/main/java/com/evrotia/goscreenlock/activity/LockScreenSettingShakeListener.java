/*
 * Handles the shake-unlock dialog buttons: button index 1 starts LockScreenShakeActivity, while
 * any other index turns shake unlock off; both paths dismiss the activity's shakeDialog.
 */
package com.evrotia.goscreenlock.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;

final class LockScreenSettingShakeListener implements DialogInterface.OnClickListener {
	final LockScreenSettingActivity activity;

	LockScreenSettingShakeListener(LockScreenSettingActivity lockScreenSettingActivity) {
		activity = lockScreenSettingActivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		
		// An index other than 1, such as a negative button constant, takes the off branch.
		if (which == 1) {
			Intent intent = new Intent();
			intent.setClass(activity, LockScreenShakeActivity.class);
			activity.startActivity(intent);
			activity.shakeDialog.dismiss();
		} else {
			KeyguardSettings.getInstance().setShakeUnlock(activity.getApplicationContext(), false);
			activity.shakeDialog.dismiss();
		}
	}
}
