/*
 * Click listener that forwards every click to the advance activity's handleItemClick, passing the
 * clicked view.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

final class LockScreenAdvanceClickListener implements View.OnClickListener {
	final LockScreenAdvanceActivity activity;

	LockScreenAdvanceClickListener(LockScreenAdvanceActivity advanceActivity) {
		activity = advanceActivity;
	}

	public final void onClick(View v) {
		activity.handleItemClick(v);
	}
}
