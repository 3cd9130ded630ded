/*
 * Counts down a pattern lockout in one-second ticks and shows the seconds left. When it ends, it
 * resets the miss counter and returns ConfirmLockPattern to NeedToUnlock. Both callbacks do
 * nothing once the activity's countdownTimer field is null.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.os.CountDownTimer;

import com.evrotia.goscreenlock.pro.R;

final class ConfirmPatternLockoutTimer extends CountDownTimer {
    final ConfirmLockPattern pattern;

    ConfirmPatternLockoutTimer(ConfirmLockPattern confirmlockpattern, long l)
    {
        super(l, 1000L);
        pattern = confirmlockpattern;
    }

    @Override
    public final void onFinish()
    {
        if(pattern.countdownTimer != null)
        {
			LockStore.lockMode = 0;
			ConfirmLockPattern.updateStage(pattern, UnlockStage.NeedToUnlock);
        }
    }

    @Override
    public final void onTick(long l)
    {
        if(pattern.countdownTimer != null)
        {
            pattern.headerText.setText(R.string.lockpattern_too_many_failed_confirmation_attempts_header);
            // Integer division truncates, so 29,500 ms left shows 29.
            int i = (int)(l / 1000L);
            pattern.footerText.setText(pattern.getString(R.string.lockpattern_too_many_failed_confirmation_attempts_footer, Integer.valueOf(i)));
        }
    }
}
