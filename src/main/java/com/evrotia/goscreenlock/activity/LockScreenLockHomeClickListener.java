/*
 * Forwards each click and its view to the lock-home activity's static handleClick.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

final class LockScreenLockHomeClickListener implements View.OnClickListener {
	final LockScreenLockHomeActivity activity;

	LockScreenLockHomeClickListener(LockScreenLockHomeActivity lockScreenLockHomeActivity) {
		activity = lockScreenLockHomeActivity;
	}

	public final void onClick(View v) {
		LockScreenLockHomeActivity.handleClick(activity, v);
	}
}
