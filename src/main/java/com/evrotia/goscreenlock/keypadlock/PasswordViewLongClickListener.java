/*
 * Long-click listener for the PasswordView entry field; it does nothing except return true, which
 * consumes every long click.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.view.View;

final class PasswordViewLongClickListener implements View.OnLongClickListener {

	final PasswordView passwordView;

	PasswordViewLongClickListener(PasswordView passwordView) {
		this.passwordView = passwordView;
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}

}
