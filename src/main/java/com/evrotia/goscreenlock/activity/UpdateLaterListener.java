package com.evrotia.goscreenlock.activity;

import android.content.DialogInterface;

/**
 * Closes the update dialog of the about screen.
 */
final class UpdateLaterListener implements DialogInterface.OnClickListener {

	final LockScreenAboutActivity activity;

	UpdateLaterListener(LockScreenAboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.updateDialog.dismiss();
	}
}
