/*
 * Dismisses the date activity's dialog field, as read at click time, on any click.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

final class LockScreenDateDismissListener implements View.OnClickListener {

	final LockScreenDateActivity activity;

	LockScreenDateDismissListener(LockScreenDateActivity lockScreenDateActivity) {
		activity = lockScreenDateActivity;
	}

	public final void onClick(View v) {
		activity.dialog.dismiss();
	}
}
