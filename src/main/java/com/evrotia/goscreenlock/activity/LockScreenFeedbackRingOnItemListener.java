/*
 * Handles a tap in the feedback activity's ring list for the on ring: rows 0 and 1 set the ring
 * type, row 2 opens a ringtone picker, and after any tagged row the dialog closes.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.util.RadioViewHolder;

final class LockScreenFeedbackRingOnItemListener implements View.OnClickListener {
	final LockScreenFeedbackActivity activity;

	LockScreenFeedbackRingOnItemListener(
			LockScreenFeedbackActivity feedbackActivity) {
		activity = feedbackActivity;
	}

	public final void onClick(View v) {
		if (v.getTag() == null || !(v.getTag() instanceof RadioViewHolder)) {// 如果view的tag值不是RadioViewHolder，说明是异常情况，直接返回
			return;
		}
		final RadioViewHolder viewHolder = (RadioViewHolder) v.getTag();
		int pos = viewHolder.position;
		activity.radioAdapter.selectedIndex = pos;
		switch (pos) {
		// Row 0 is empty and falls into row 1, so either row stores its own index as the on ring
		// type.
		case 0:
			
		case 1:
			KeyguardSettings.getInstance().setCustomOnRingType(pos);
			// The summary reads the type back from activity.settings, passing flag 1 for this
			// on-ring list.
			String name = activity.buildRingSummary(activity.settings.getCustomOnRingType(),
					activity.getResources().getStringArray(R.array.go_lock_ring_array), 1);
			LockScreenFeedbackActivity.setRingSummary(activity.onRingKey, name);
			// The custom on-ring preference is cleared to an empty string whenever row 0 or 1 is
			// chosen.
			activity.savePref("custom_ring_key_on", "");
			break;

		case 2:
			// Row 2 calls startRingtonePicker with 1, the same flag this listener gives buildRingSummary.
			activity.startRingtonePicker(1);
			break;
		}

		activity.dialog.dismiss();
	}

}
