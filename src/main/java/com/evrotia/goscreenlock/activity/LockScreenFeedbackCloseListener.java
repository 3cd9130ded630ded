/*
 * Closes the feedback activity's dialog field, as read at click time, on any click.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

final class LockScreenFeedbackCloseListener implements View.OnClickListener {
	final LockScreenFeedbackActivity activity;

	LockScreenFeedbackCloseListener(LockScreenFeedbackActivity feedbackActivity) {
		activity = feedbackActivity;
	}

	public final void onClick(View v) {
		activity.dialog.dismiss();
	}
}
