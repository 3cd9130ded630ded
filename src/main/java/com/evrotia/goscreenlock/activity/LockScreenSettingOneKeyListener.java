package com.evrotia.goscreenlock.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import com.evrotia.goscreenlock.pro.R;

/**
 * OK of the legacy settings' one-key lock dialog: asks to activate this app's device admin. Unlike
 * DeviceAdminListener it keeps the settings open, whose onResume then reads the admin state.
 */
final class LockScreenSettingOneKeyListener implements DialogInterface.OnClickListener {

	final LockScreenSettingActivity activity;

	LockScreenSettingOneKeyListener(LockScreenSettingActivity lockScreenSettingActivity) {
		activity = lockScreenSettingActivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent("android.app.action.ADD_DEVICE_ADMIN");
		intent.putExtra("android.app.extra.DEVICE_ADMIN", new ComponentName(activity, LockScreenReceiver.class));
		intent.putExtra("android.app.extra.ADD_EXPLANATION", activity.getString(R.string.onekey_lock_tip2));
		activity.startActivity(intent);
	}
}
