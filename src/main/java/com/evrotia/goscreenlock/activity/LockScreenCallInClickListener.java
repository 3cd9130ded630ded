/*
 * Click listener that hands each click and its view to the call-in activity's static handleClick.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

final class LockScreenCallInClickListener implements View.OnClickListener {
	final LockScreenCallInActivity activity;

	LockScreenCallInClickListener(LockScreenCallInActivity callInActivity) {
		activity = callInActivity;
	}

	public final void onClick(View v) {
		LockScreenCallInActivity.handleClick(activity, v);
	}
}
