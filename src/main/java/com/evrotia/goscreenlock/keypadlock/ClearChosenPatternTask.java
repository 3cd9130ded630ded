/*
 * Runnable that clears the pattern shown on a ChooseLockPattern's view, doing nothing when that
 * view is null.
 */
package com.evrotia.goscreenlock.keypadlock;

final class ClearChosenPatternTask implements Runnable {
    final ChooseLockPattern pattern;

    ClearChosenPatternTask(ChooseLockPattern chooselockpattern)
    {
        pattern = chooselockpattern;
    }

    @Override
    public final void run()
    {
        if(pattern.lockPatternView != null)
            pattern.lockPatternView.clearPattern();
    }
}
