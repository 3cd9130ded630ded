/*
 * Dialog button handler that opens the system screen for granting device admin to
 * LockScreenReceiver, with an explanation string.
 */
package com.evrotia.goscreenlock.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import com.evrotia.goscreenlock.pro.R;

final class DeviceAdminListener implements DialogInterface.OnClickListener {

	final OneKeyLockActivity activity;

	DeviceAdminListener(OneKeyLockActivity paramOneKeyLockActivity) {
		activity = paramOneKeyLockActivity;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		Intent localIntent = new Intent("android.app.action.ADD_DEVICE_ADMIN");
		localIntent.putExtra(
				"android.app.extra.DEVICE_ADMIN",
				new ComponentName(activity, LockScreenReceiver.class));
		localIntent.putExtra("android.app.extra.ADD_EXPLANATION", activity.getString(R.string.onekey_lock_tip2));
		activity.startActivity(localIntent);
		// The activity closes at once and does not wait for the user's answer on the admin screen.
		activity.finish();
	}
}
