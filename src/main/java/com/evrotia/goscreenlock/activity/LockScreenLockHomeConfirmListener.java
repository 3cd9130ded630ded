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
		// Opens the home chooser first, and the next resume without a default home shows the
		// tip again; the dialog closes only after showHomeChooser returns.
		LockScreenLockHomeActivity.markAwaitingDefaultSet(activity);
		LockScreenLockHomeActivity.showHomeChooser(activity);
		dialog.dismiss();
	}

}
