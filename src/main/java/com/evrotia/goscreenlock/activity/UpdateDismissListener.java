package com.evrotia.goscreenlock.activity;

import android.content.DialogInterface;

/**
 * Closes the update dialog of the about screen: its "later" and its "cancel" button.
 */
final class UpdateDismissListener implements DialogInterface.OnClickListener {

	final LockScreenAboutActivity activity;

	UpdateDismissListener(LockScreenAboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.updateDialog.dismiss();
	}
}
