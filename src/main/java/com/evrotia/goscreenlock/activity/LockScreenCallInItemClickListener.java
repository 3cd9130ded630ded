/*
 * Applies the background choice tapped in the call-in activity's radio list, then closes the
 * dialog.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

import com.evrotia.goscreenlock.util.RadioViewHolder;

final class LockScreenCallInItemClickListener implements View.OnClickListener {
	final LockScreenCallInActivity activity;

	LockScreenCallInItemClickListener(LockScreenCallInActivity callInActivity) {
		activity = callInActivity;
	}

	public final void onClick(View v) {
		// Rows without a RadioViewHolder tag are ignored and leave the dialog open.
		if(v.getTag() == null || !(v.getTag() instanceof RadioViewHolder)) {//如果view的tag值不是RadioViewHolder，说明是异常情况，直接返回
			return;
		}
		final RadioViewHolder holder = (RadioViewHolder) v.getTag();
		final int pos = holder.position;
		// The adapter learns the selection before handleBackgroundChoice runs with the same row
		// index.
		activity.choiceAdapter.selectedIndex = pos;
		LockScreenCallInActivity.handleBackgroundChoice(activity, pos);
		activity.dialog.dismiss();
	}
}
