/*
 * Runnable that clears the pattern shown on a ConfirmLockPattern's view, and does nothing while
 * that view is null.
 */
package com.evrotia.goscreenlock.keypadlock;

final class ClearConfirmPatternTask implements Runnable {
    final ConfirmLockPattern pattern;

    ClearConfirmPatternTask(ConfirmLockPattern confirmlockpattern)
    {
        pattern = confirmlockpattern;
    }

    @Override
    public final void run()
    {
        if(pattern.lockPatternView != null)
            pattern.lockPatternView.clearPattern();
    }
}
