/*
 * When its dialog is cancelled, for example with back, it dismisses the activity's choice dialog
 * and leaves settings unchanged.
 */
package com.evrotia.goscreenlock.activity;

import android.content.DialogInterface;

final class DiyDialogCancelListener implements DialogInterface.OnCancelListener {

	final LockScreenSettingDiyActivity activity;

	DiyDialogCancelListener(LockScreenSettingDiyActivity paramSettingDiyActivity) {
		activity = paramSettingDiyActivity;
	}

	@Override
	public final void onCancel(DialogInterface paramDialogInterface) {
		activity.choiceDialog.dismiss();
	}
}
