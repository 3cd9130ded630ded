/*
 * Dialog button listener whose onClick does nothing, so pressing its button runs no code of its
 * own.
 */
package com.evrotia.goscreenlock.activity;

import android.content.DialogInterface;

final class LockScreenLockHomeNoopDialogListener implements android.content.DialogInterface.OnClickListener {

	final LockScreenLockHomeActivity activity;

	LockScreenLockHomeNoopDialogListener(LockScreenLockHomeActivity lockScreenLockHomeActivity) {
		activity = lockScreenLockHomeActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
