/*
 * Stages of the password screen, each carrying the string resource ids for its header, its message
 * and its button.
 */
package com.evrotia.goscreenlock.keypadlock;

import com.evrotia.goscreenlock.pro.R;

public enum LockPasswordStage {
	Introduction(R.string.lockpassword_choose_your_password_header,
			R.string.lockpassword_choose_your_password_header,
			R.string.lockpassword_continue_label),

	NeedToConfirm(
			R.string.keyguard_password_enter_password_code, R.string.keyguard_password_enter_password_code, R.string.lockpassword_ok_label),

	ConfirmWrong(R.string.lockpassword_confirm_pins_dont_match,
			R.string.lockpassword_confirm_pins_dont_match,
			R.string.lockpassword_continue_label);

	/**
	 * In every stage, headerId and messageId name the same resource.
	 */
	public final int headerId;
	public final int messageId;
	public final int buttonId;

	LockPasswordStage(int headerId, int messageId, int buttonId) {
		this.headerId = headerId;
		this.messageId = messageId;
		this.buttonId = buttonId;
	}

}
