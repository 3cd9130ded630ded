/*
 * Flips the tapped effect row's entry in the adapter's checkedStates array and redraws the list.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

import com.evrotia.goscreenlock.util.CheckBoxViewHolder;

final class EffectToggleListener implements View.OnClickListener {

	final LockScreenViusalActivity activity;

	EffectToggleListener(LockScreenViusalActivity paramLockScreenViusalActivity) {
		activity = paramLockScreenViusalActivity;
	}

	@Override
	public final void onClick(View paramView) {
		if (paramView.getTag() == null)
			return;

		if (paramView.getTag() instanceof CheckBoxViewHolder) {
				int position = ((CheckBoxViewHolder) paramView.getTag()).position;
				boolean checked = ((CheckBoxViewHolder) paramView.getTag()).checked;
				// The new value is the inverse of the holder's checked field, so that field must
				// match the array as of the last draw.
				activity.effectListAdapter.checkedStates[position] = !checked;
				activity.effectListAdapter.notifyDataSetChanged();
		}
	}

}
