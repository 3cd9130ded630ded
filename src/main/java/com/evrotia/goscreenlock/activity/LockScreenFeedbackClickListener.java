/*
 * Click listener created with the feedback activity; each click and its view go to that activity
 * for handling.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

final class LockScreenFeedbackClickListener implements View.OnClickListener {
	final LockScreenFeedbackActivity activity;

	LockScreenFeedbackClickListener(LockScreenFeedbackActivity feedbackActivity) {
		activity = feedbackActivity;
	}

	public final void onClick(View v) {
		// Delegates to the activity's handleClick.
		activity.handleClick(v);
	}
}
