/*
 * Click handler that closes the shake activity without touching KeyguardSettings.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

final class ShakeFinishListener implements View.OnClickListener {

	final LockScreenShakeActivity activity;

	ShakeFinishListener(LockScreenShakeActivity paramLockScreenShakeActivity) {
		activity = paramLockScreenShakeActivity;
	}

	@Override
	public final void onClick(View paramView) {
		activity.finish();
	}

}
