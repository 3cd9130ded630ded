/*
 * Cancelling the dialog, such as with back, finishes the one-key lock activity without requesting
 * device admin.
 */
package com.evrotia.goscreenlock.activity;

import android.content.DialogInterface;

final class OneKeyDismissListener implements DialogInterface.OnCancelListener {
	final OneKeyLockActivity activity;

	OneKeyDismissListener(OneKeyLockActivity paramOneKeyLockActivity) {
		activity = paramOneKeyLockActivity;
	}

	@Override
	public final void onCancel(DialogInterface paramDialogInterface) {
		activity.finish();
	}
}
