/*
 * Drives the choose-pattern screen by turning each drawn pattern into a stage change on the owning
 * ChooseLockPattern, whose fields it reads and writes directly. A first drawing is checked for
 * length and remembered, and a second drawing is compared against it. Starting or cancelling a
 * drawing removes any queued clearing of the pattern view.
 */
package com.evrotia.goscreenlock.keypadlock;

import com.evrotia.goscreenlock.pro.R;

import java.util.ArrayList;
import java.util.List;

final class ChoosePatternListener implements LockListener {
    final ChooseLockPattern pattern;

    ChoosePatternListener(ChooseLockPattern chooselockpattern)
    {
        pattern = chooselockpattern;
    }

    @Override
    public final void onCancel()
    {
        pattern.lockPatternView.removeCallbacks(pattern.clearPatternRunnable);
    }

    @Override
    public final void onPatternDrawn(List list)
    {
        // The confirm stages compare with List.equals, so the same cells must be drawn in the same
        // order.
        if(pattern.uiStage == ChoosePatternStage.NeedToConfirm || pattern.uiStage == ChoosePatternStage.ConfirmWrong)
        {
            if(pattern.chosenPattern == null)
                throw new IllegalStateException("null chosen pattern in stage 'need to confirm");
            if(pattern.chosenPattern.equals(list))
                pattern.updateStage(ChoosePatternStage.ChoiceConfirmed);
            else
                pattern.updateStage(ChoosePatternStage.ConfirmWrong);
        } else
        if(pattern.uiStage == ChoosePatternStage.Introduction || pattern.uiStage == ChoosePatternStage.ChoiceTooShort)
        {
            // A 3-cell pattern gives ChoiceTooShort; 4 or more cells is accepted.
            if(list.size() < 4)
            {
                pattern.updateStage(ChoosePatternStage.ChoiceTooShort);
            } else
            {
                // Stores a separate list, so later changes to the passed list don't alter the
                // remembered choice.
                pattern.chosenPattern = new ArrayList(list);
                pattern.updateStage(ChoosePatternStage.FirstChoiceValid);
            }
        } else
        {
            // Any stage other than the four checked above, such as FirstChoiceValid or
            // ChoiceConfirmed, does not accept a drawing and throws.
            throw new IllegalStateException("Unexpected stage " + pattern.uiStage + " when entering the pattern.");
        }
    }

    @Override
    public final void onReset()
    {
        // Removes the queued clear so it cannot wipe the drawing that has just started.
        pattern.lockPatternView.removeCallbacks(pattern.clearPatternRunnable);
        pattern.headerText.setText(R.string.lockpattern_recording_inprogress);
        pattern.footerText.setText("");
        // Both footer buttons are disabled while a drawing is in progress.
        pattern.footerLeftButton.setEnabled(false);
        pattern.footerRightButton.setEnabled(false);
    }
}
