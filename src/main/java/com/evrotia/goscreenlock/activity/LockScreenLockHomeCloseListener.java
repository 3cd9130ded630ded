/*
 * Dismisses the lock-home activity's launcherDialog field, as read at click time, on any click.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

final class LockScreenLockHomeCloseListener implements View.OnClickListener {
	final LockScreenLockHomeActivity activity;

	LockScreenLockHomeCloseListener(LockScreenLockHomeActivity lockScreenLockHomeActivity) {
		activity = lockScreenLockHomeActivity;
	}

	public final void onClick(View v) {
		activity.launcherDialog.dismiss();
	}
}
