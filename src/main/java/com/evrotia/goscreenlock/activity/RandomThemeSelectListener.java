/*
 * Moves the random theme list's selection to the tapped radio row and redraws the list. This
 * listener saves nothing; the confirm handler stores selectedIndex. Untagged or non-radio views
 * are ignored.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

import com.evrotia.goscreenlock.util.RadioViewHolder;

final class RandomThemeSelectListener implements View.OnClickListener {

	final RandomThemeSetActivity activity;

	RandomThemeSelectListener(
			RandomThemeSetActivity paramRandomThemeSetActivity) {
		activity = paramRandomThemeSetActivity;
	}

	@Override
	public final void onClick(View paramView) {
		if (paramView.getTag() == null) {
			return;
		}

		if (paramView.getTag() instanceof RadioViewHolder) {
			int position = ((RadioViewHolder) paramView.getTag()).position;
			activity.themeAdapter.selectedIndex = position;
			activity.themeAdapter.notifyDataSetChanged();
		}
	}
}
