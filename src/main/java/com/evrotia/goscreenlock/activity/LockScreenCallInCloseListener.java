/*
 * Dismisses the call-in activity's dialog field on any click, reading the field at click time so
 * whichever dialog it holds then is closed.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

final class LockScreenCallInCloseListener implements View.OnClickListener {
	final LockScreenCallInActivity activity;

	LockScreenCallInCloseListener(LockScreenCallInActivity callInActivity) {
		activity = callInActivity;
	}

	public final void onClick(View v) {
		activity.dialog.dismiss();
	}
}
