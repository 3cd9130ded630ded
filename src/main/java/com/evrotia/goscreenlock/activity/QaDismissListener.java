/*
 * When the dialog it is attached to is dismissed by any route, it calls
 * QaTutorialActivity.clearLoadingDialog for the activity.
 */
package com.evrotia.goscreenlock.activity;

import android.content.DialogInterface;

final class QaDismissListener implements DialogInterface.OnDismissListener {

	final QaTutorialActivity activity;

	QaDismissListener(QaTutorialActivity paramQaTutorialActivity) {
		activity = paramQaTutorialActivity;
	}

	@Override
	public final void onDismiss(DialogInterface paramDialogInterface) {
		QaTutorialActivity.clearLoadingDialog(activity);
	}
}
