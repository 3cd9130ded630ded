/*
 * Forwards each click it receives to LockScreenAboutActivity.handleClick, passing the activity it
 * was built with and the clicked view.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

final class AboutClickListener implements View.OnClickListener {

	final LockScreenAboutActivity activity;

	AboutClickListener(LockScreenAboutActivity lockScreenAboutActivity) {
		activity = lockScreenAboutActivity;
	}

	public final void onClick(View view) {
		LockScreenAboutActivity.handleClick(activity, view);
	}
}
