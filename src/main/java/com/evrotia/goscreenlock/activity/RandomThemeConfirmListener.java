/*
 * Saves the adapter's selected row as the random theme type. It then finishes, returning result
 * code 2002 to the caller.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;

final class RandomThemeConfirmListener implements View.OnClickListener {

	final RandomThemeSetActivity activity;

	RandomThemeConfirmListener(
			RandomThemeSetActivity paramRandomThemeSetActivity) {
		activity = paramRandomThemeSetActivity;
	}

	@Override
	public final void onClick(View paramView) {
		KeyguardSettings.getInstance().setRandomType(
				activity.themeAdapter.selectedIndex);
		activity.setResult(2002);
		activity.finish();
	}
}
