/*
 * Forwards every click, with its view, to the visual settings activity's handleClick.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

final class VisualClickListener implements View.OnClickListener {

	final LockScreenViusalActivity activity;

	VisualClickListener(LockScreenViusalActivity paramLockScreenViusalActivity) {
		activity = paramLockScreenViusalActivity;
	}

	@Override
	public final void onClick(View paramView) {
		activity.handleClick(paramView);
	}
}
