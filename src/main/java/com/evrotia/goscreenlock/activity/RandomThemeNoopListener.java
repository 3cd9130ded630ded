/*
 * Click handler that ignores every click and changes no state.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

final class RandomThemeNoopListener implements View.OnClickListener {

	final RandomThemeSetActivity activity;

	RandomThemeNoopListener(RandomThemeSetActivity paramRandomThemeSetActivity) {
		activity = paramRandomThemeSetActivity;
	}

	@Override
	public final void onClick(View paramView) {
	}
}
