/*
 * Click listener that dismisses the advance activity's smsDialog on any click, whatever view was
 * tapped.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

final class LockScreenAdvanceDismissListener implements View.OnClickListener {
	final LockScreenAdvanceActivity activity;

	LockScreenAdvanceDismissListener(LockScreenAdvanceActivity advanceActivity) {
		activity = advanceActivity;
	}

	public final void onClick(View v) {
		activity.smsDialog.dismiss();
	}
}
