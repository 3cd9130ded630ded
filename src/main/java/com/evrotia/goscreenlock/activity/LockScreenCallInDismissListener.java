/*
 * Dismisses whatever dialog the call-in activity holds in its dialog field when a click arrives.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

final class LockScreenCallInDismissListener implements View.OnClickListener {
	final LockScreenCallInActivity activity;

	LockScreenCallInDismissListener(LockScreenCallInActivity callInActivity) {
		activity = callInActivity;
	}

	public final void onClick(View v) {
		activity.dialog.dismiss();
	}
}
