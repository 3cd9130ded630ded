/*
 * Forwards every click, with its view, to the DIY setting activity's handleClick.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

final class SettingDiyClickListener implements View.OnClickListener {

	final LockScreenSettingDiyActivity activity;

	SettingDiyClickListener(LockScreenSettingDiyActivity paramSettingDiyActivity) {
		activity = paramSettingDiyActivity;
	}

	@Override
	public final void onClick(View paramView) {
		activity.handleClick(paramView);
	}
}
