/*
 * Applies an escape animation picked in the choice dialog. Ordinary rows map their position to an
 * animation, store it and refresh the summary. Row 7 instead opens the custom chooser. The choice
 * dialog closes in both cases.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.util.RadioViewHolder;

final class VisualThemeSelectListener implements View.OnClickListener {

	final LockScreenViusalActivity activity;

	VisualThemeSelectListener(LockScreenViusalActivity paramLockScreenViusalActivity) {
		activity = paramLockScreenViusalActivity;
	}

	@Override
	public final void onClick(View paramView) {
		if (paramView.getTag() == null)
			return;

		if (paramView.getTag() instanceof RadioViewHolder) {
			int position = ((RadioViewHolder) paramView.getTag()).position;
			// position 7 opens the custom random effect chooser
			if (position == 7) {
				// The current animation is saved first so the revert and cancel listeners can
				// restore it. The selected index is left unchanged until the custom list is
				// confirmed elsewhere.
				activity.previousEffect = activity.settings.getEscAnimation();
				activity.showCustomEffectDialog();
			} else {
				activity.choiceAdapter.selectedIndex = position;
				// Positions pass through mapAnimationFromPref directly, without the +1 offset used
				// for the custom checklist rows.
				activity.settings.setEscAnimation(KeyguardSettings.mapAnimationFromPref(position));
				LockScreenViusalActivity.setSummary(activity.effectLayout, activity.getEffectSummary());
			}
			activity.choiceDialog.dismiss();
		}

	}
}
