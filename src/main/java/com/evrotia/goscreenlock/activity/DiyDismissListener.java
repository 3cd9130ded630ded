/*
 * Click handler that dismisses the DIY activity's choice dialog and does nothing else.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

final class DiyDismissListener implements View.OnClickListener {

	final LockScreenSettingDiyActivity activity;

	DiyDismissListener(LockScreenSettingDiyActivity paramSettingDiyActivity) {
		activity = paramSettingDiyActivity;
	}

	@Override
	public final void onClick(View paramView) {
		activity.choiceDialog.dismiss();
	}
}
