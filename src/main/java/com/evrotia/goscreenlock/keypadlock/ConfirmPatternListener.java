/*
 * Handles patterns drawn on the confirm screen: a match ends ConfirmLockPattern with a result
 * code, and misses are counted in LockStore.lockMode until a lockout starts.
 */
package com.evrotia.goscreenlock.keypadlock;

import java.util.List;

final class ConfirmPatternListener implements LockListener {
    final ConfirmLockPattern pattern;

    ConfirmPatternListener(ConfirmLockPattern confirmlockpattern)
    {
        pattern = confirmlockpattern;
    }

    @Override
    public final void onCancel()
    {
        pattern.lockPatternView.removeCallbacks(pattern.clearPatternRunnable);
    }

    @Override
    public final void onPatternDrawn(List list)
    {
		if (LockStore.matchesGesture(list))
		{
			// 重设计数器;
			LockStore.lockMode = 0;

			// A checkType of 101 returns 102; any other check type returns 103.
			if (pattern.checkType == 101)
			{
				pattern.setResult(102);
				pattern.finish();
			} else
			{
				pattern.setResult(103);
				pattern.finish();
			}
		} else
		{
			// Patterns of fewer than 3 cells show the wrong stage but are not counted. Example:
			// with lockMode at 4, a fifth counted miss makes it 5 and starts the lockout.
			if (list.size() >= 3)
				if (++LockStore.lockMode >= 5)
				{
					long deadline = LockStore.setUnlockDeadline();
					ConfirmLockPattern.handleAttemptLockout(pattern, deadline);
					// Returns early so the lockout display is not replaced by the wrong stage and
					// no clear is posted.
					return;
				}
			ConfirmLockPattern.updateStage(pattern, UnlockStage.NeedToUnlockWrong);
			ConfirmLockPattern.postClearPatternRunnable(pattern);
		}
    }

    @Override
    public final void onReset()
    {
        pattern.lockPatternView.removeCallbacks(pattern.clearPatternRunnable);
    }
}
