/*
 * Records the tapped radio row as the selected index and passes it to the activity's selectEffect.
 * It then closes the choice dialog. Untagged or non-radio views are ignored.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

import com.evrotia.goscreenlock.util.RadioViewHolder;

final class VisualEffectSelectListener implements View.OnClickListener {

	final LockScreenViusalActivity activity;

	VisualEffectSelectListener(LockScreenViusalActivity paramLockScreenViusalActivity) {
		activity = paramLockScreenViusalActivity;
	}

	@Override
	public final void onClick(View paramView) {
		if (paramView.getTag() == null)
			return;

		if (paramView.getTag() instanceof RadioViewHolder) {
			int position = ((RadioViewHolder) paramView.getTag()).position;
			activity.choiceAdapter.selectedIndex = position;
			activity.selectEffect(position);
			activity.choiceDialog.dismiss();
		}
	}
}
