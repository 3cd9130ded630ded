/*
 * When its dialog is cancelled, restores the escape animation saved in previousEffect and discards
 * the pending choice.
 */
package com.evrotia.goscreenlock.activity;

import android.content.DialogInterface;

final class VisualCancelDialogListener implements DialogInterface.OnCancelListener {

	final LockScreenViusalActivity activity;

	VisualCancelDialogListener(LockScreenViusalActivity paramLockScreenViusalActivity) {
		activity = paramLockScreenViusalActivity;
	}

	@Override
	public final void onCancel(DialogInterface paramDialogInterface) {
		activity.settings.setEscAnimation(activity.previousEffect);
	}
}
