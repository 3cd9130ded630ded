/*
 * Turns on shake-to-unlock with the strength chosen on the shake screen, then stops the detector
 * and closes the activity.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;

final class ShakeUnlockListener implements View.OnClickListener {

	final LockScreenShakeActivity activity;

	ShakeUnlockListener(LockScreenShakeActivity paramLockScreenShakeActivity) {
		activity = paramLockScreenShakeActivity;
	}

	@Override
	public final void onClick(View paramView) {
		KeyguardSettings localKeyguardSettings = KeyguardSettings.getInstance();
		localKeyguardSettings.setShakeEffort(activity.shakeStrength);
		localKeyguardSettings.setShakeUnlock(activity.getApplicationContext(), true);
		// The detector is stopped before finish so it does not keep checking after the screen
		// closes.
		activity.shakeDetector.stop();
		activity.finish();
	}

}
