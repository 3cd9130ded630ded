/*
 * Cancelling the loading dialog stops the help WebView's current page load.
 */
package com.evrotia.goscreenlock.activity;

import android.content.DialogInterface;

final class QaLoadingCancelListener implements DialogInterface.OnCancelListener {

	final QaTutorialActivity activity;

	QaLoadingCancelListener(QaTutorialActivity paramQaTutorialActivity) {
		activity = paramQaTutorialActivity;
	}

	@Override
	public final void onCancel(DialogInterface paramDialogInterface) {
		activity.helpWebView.stopLoading();
	}
}
