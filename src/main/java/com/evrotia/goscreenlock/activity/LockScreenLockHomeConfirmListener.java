package com.evrotia.goscreenlock.activity;

import android.app.Dialog;
import android.view.View;

final class LockScreenLockHomeConfirmListener implements View.OnClickListener {
	final LockScreenLockHomeActivity activity;
	private final Dialog dialog;

	LockScreenLockHomeConfirmListener(LockScreenLockHomeActivity lockScreenLockHomeActivity, Dialog dialogWrapper) {
		activity = lockScreenLockHomeActivity;
		dialog = dialogWrapper;
	}

	public final void onClick(View v) {
		// Applies the lock-home choice first; the dialog closes only after confirmLockHome
		// returns.
		LockScreenLockHomeActivity.confirmLockHome(activity);
		dialog.dismiss();
	}

}
