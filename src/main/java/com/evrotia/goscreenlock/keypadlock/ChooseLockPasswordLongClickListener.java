/*
 * Long-click listener tied to a ChooseLockPassword; it does nothing except return true, which
 * consumes every long click.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.view.View;

final class ChooseLockPasswordLongClickListener implements View.OnLongClickListener {
	
	final ChooseLockPassword passwordView;
	
	ChooseLockPasswordLongClickListener(ChooseLockPassword passwordView) {
		this.passwordView = passwordView;
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}

}
