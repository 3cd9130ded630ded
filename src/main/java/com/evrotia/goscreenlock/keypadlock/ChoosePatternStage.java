/*
 * Each constant bundles what one step of choosing a pattern shows: string resource ids for the
 * header, footer and both buttons, and flags for whether each button and the grid accept input.
 * Only FirstChoiceValid and ChoiceConfirmed turn the right button on, and those two are also the
 * only stages with the grid off. So a drawn pattern must be continued or reset before another can
 * be drawn.
 */
package com.evrotia.goscreenlock.keypadlock;

import com.evrotia.goscreenlock.pro.R;

/**
 * Stages of the choose-pattern screen: the header and footer text, the two buttons' labels and
 * whether they are on, and whether the grid takes a new drawing.
 */
enum ChoosePatternStage
{
	Introduction(R.string.lockpattern_recording_intro_header, 0,
			R.string.gesture_cancel, true, R.string.lockpassword_continue_label, false, true),

	ChoiceTooShort(R.string.lockpattern_recording_incorrect_too_short, 0,
			R.string.gesture_reset, true, R.string.lockpassword_continue_label, false, true),

	FirstChoiceValid(R.string.lockpattern_pattern_entered_header, R.string.lockpattern_press_continue,
			R.string.gesture_reset, true, R.string.lockpassword_continue_label, true, false),

	NeedToConfirm(R.string.lockpattern_need_to_confirm, 0,
			R.string.gesture_cancel, true, R.string.lockpassword_ok_label, false, true),

	ConfirmWrong(R.string.lockpattern_need_to_confirm_wrong, 0,
			R.string.gesture_cancel, true, R.string.lockpassword_ok_label, false, true),

	ChoiceConfirmed(R.string.lockpattern_pattern_confirmed_header, R.string.lockpattern_press_confirm,
			R.string.gesture_cancel, true, R.string.lockpassword_ok_label, true, false);

	final int headerId;
	/** 0 leaves the footer empty. */
	final int footerId;
	final int leftTextId;
	final boolean leftEnabled;
	final int rightTextId;
	final boolean rightEnabled;
	final boolean patternEnabled;

	/**
	 * Arguments follow the field order. Every stage passes true for leftEnabled, so the left
	 * button is never turned off by a stage.
	 */
	ChoosePatternStage(int headerId, int footerId, int leftTextId, boolean leftEnabled,
			int rightTextId, boolean rightEnabled, boolean patternEnabled)
	{
		this.headerId = headerId;
		this.footerId = footerId;
		this.leftTextId = leftTextId;
		this.leftEnabled = leftEnabled;
		this.rightTextId = rightTextId;
		this.rightEnabled = rightEnabled;
		this.patternEnabled = patternEnabled;
	}
}
