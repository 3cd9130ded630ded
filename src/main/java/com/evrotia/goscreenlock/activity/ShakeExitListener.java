/*
 * Click handler that finishes the shake activity and leaves the shake settings as they were.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

final class ShakeExitListener implements View.OnClickListener {

	final LockScreenShakeActivity activity;

	ShakeExitListener(LockScreenShakeActivity paramLockScreenShakeActivity) {
		activity = paramLockScreenShakeActivity;
	}

	@Override
	public final void onClick(View paramView) {
		activity.finish();
	}
}
