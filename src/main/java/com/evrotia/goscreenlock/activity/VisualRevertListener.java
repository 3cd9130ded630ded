/*
 * Restores the escape animation kept in previousEffect and closes the effect dialog, dropping
 * whatever was checked in it.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

final class VisualRevertListener implements View.OnClickListener {
	final LockScreenViusalActivity activity;

	VisualRevertListener(LockScreenViusalActivity paramLockScreenViusalActivity) {
		activity = paramLockScreenViusalActivity;
	}

	@Override
	public final void onClick(View paramView) {
		activity.settings.setEscAnimation(activity.previousEffect);
		activity.effectDialog.dismiss();
	}
}
