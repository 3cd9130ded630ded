/*
 * Click handler that closes the visual activity's choice dialog without changing the effect.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

final class VisualCancelListener implements View.OnClickListener {

	final LockScreenViusalActivity activity;

	VisualCancelListener(LockScreenViusalActivity paramLockScreenViusalActivity) {
		activity = paramLockScreenViusalActivity;
	}

	@Override
	public final void onClick(View paramView) {
		activity.choiceDialog.dismiss();
	}
}
