/*
 * Click listener that passes each click and its view to the date activity's static handleClick.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

final class LockScreenDateClickListener implements View.OnClickListener {

	final LockScreenDateActivity activity;

	LockScreenDateClickListener(LockScreenDateActivity lockScreenDateActivity) {
		activity = lockScreenDateActivity;
	}

	public final void onClick(View view) {
		LockScreenDateActivity.handleClick(activity, view);
	}
}
