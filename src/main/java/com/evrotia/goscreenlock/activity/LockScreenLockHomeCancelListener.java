/*
 * Click listener holding the dialog it was built with; any click dismisses that dialog and nothing
 * else.
 */
package com.evrotia.goscreenlock.activity;

import android.app.Dialog;
import android.view.View;

final class LockScreenLockHomeCancelListener implements View.OnClickListener {
	final LockScreenLockHomeActivity activity;
	private final Dialog dialog;

	LockScreenLockHomeCancelListener(LockScreenLockHomeActivity lockScreenLockHomeActivity, Dialog dialogWrapper) {
		activity = lockScreenLockHomeActivity;
		dialog = dialogWrapper;
	}

	public final void onClick(View v) {
		dialog.dismiss();
	}

}
