/*
 * Click handler that finishes the shake activity without saving any shake setting.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

final class ShakeCloseListener implements View.OnClickListener {

	final LockScreenShakeActivity activity;

	ShakeCloseListener(LockScreenShakeActivity paramLockScreenShakeActivity) {
		activity = paramLockScreenShakeActivity;
	}

	@Override
	public final void onClick(View paramView) {
		activity.finish();
	}
}
