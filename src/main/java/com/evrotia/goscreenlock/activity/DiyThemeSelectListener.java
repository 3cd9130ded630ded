/*
 * Handles a tap on a radio row. The row's position becomes the selected index and is stored as the
 * emergency unlock type. The activity then refreshes, and the dialog closes.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

import com.evrotia.goscreenlock.util.RadioViewHolder;

final class DiyThemeSelectListener implements View.OnClickListener {

	final LockScreenSettingDiyActivity activity;

	DiyThemeSelectListener(LockScreenSettingDiyActivity paramSettingDiyActivity) {
		activity = paramSettingDiyActivity;
	}

	@Override
	public final void onClick(View paramView) {
		// Views without a RadioViewHolder tag are ignored and leave the dialog open.
		if (paramView.getTag() == null)
			return;

		if (paramView.getTag() instanceof RadioViewHolder) {
			int position = ((RadioViewHolder) paramView.getTag()).position;
			activity.choiceAdapter.selectedIndex = position;
			activity.lockConfig.setEmergencyUnlockType(position);
			activity.updateEmergencyUnlockType(position);
			activity.choiceDialog.dismiss();
		}
	}
}
