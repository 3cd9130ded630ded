/*
 * Click handler that dismisses the visual activity's choice dialog and does nothing else.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

final class VisualDismissListener implements View.OnClickListener {

	final LockScreenViusalActivity activity;

	VisualDismissListener(LockScreenViusalActivity paramLockScreenViusalActivity) {
		activity = paramLockScreenViusalActivity;
	}

	@Override
	public final void onClick(View paramView) {
		activity.choiceDialog.dismiss();
	}
}
