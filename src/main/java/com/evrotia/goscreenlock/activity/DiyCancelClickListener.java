/*
 * Click handler that closes the DIY activity's choice dialog without changing any setting.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

final class DiyCancelClickListener implements View.OnClickListener {

	final LockScreenSettingDiyActivity activity;

	DiyCancelClickListener(LockScreenSettingDiyActivity paramSettingDiyActivity) {
		activity = paramSettingDiyActivity;
	}

	@Override
	public final void onClick(View paramView) {
		activity.choiceDialog.dismiss();
	}
}
