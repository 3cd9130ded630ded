/*
 * Dismisses whatever dialog the feedback activity holds in its dialog field whenever a click
 * arrives.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

final class LockScreenFeedbackDismissListener implements View.OnClickListener {
	final LockScreenFeedbackActivity activity;

	LockScreenFeedbackDismissListener(
			LockScreenFeedbackActivity feedbackActivity) {
		activity = feedbackActivity;
	}

	public final void onClick(View v) {
		activity.dialog.dismiss();
	}
}
