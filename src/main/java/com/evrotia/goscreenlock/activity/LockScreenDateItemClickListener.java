/*
 * Applies the date format row tapped in the date activity's choice dialog: stores the index,
 * recomputes and stores the format, updates the summary and closes the dialog.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.util.RadioViewHolder;

final class LockScreenDateItemClickListener implements View.OnClickListener

{

	final LockScreenDateActivity activity;

	LockScreenDateItemClickListener(LockScreenDateActivity lockScreenDateActivity)
	{
		activity = lockScreenDateActivity;
	}

	public final void onClick(View v)
	{

		v.getTag();
		if (v.getTag() == null || !(v.getTag() instanceof RadioViewHolder)) {// 如果view的tag值不是RadioViewHolder，说明是异常情况，直接返回
			return;
		}
		RadioViewHolder viewHolder = (RadioViewHolder) v.getTag();
		int pos = viewHolder.position;
		
		activity.choiceAdapter.selectedIndex = pos;
		activity.settings.setDataFormatIndex(pos);
		String[] modes = activity.getResources().getStringArray(R.array.go_lock_date);
		// The format string is resolved and stored right after the index, before the summary label
		// is chosen.
		activity.settings.setDateFormat(activity.settings.resolveDateFormat(activity.getApplicationContext()));
		
		
		String modeName = null;
		int formatIndex = activity.settings.getDataFormatIndex();
		// Index 0 shows the normal string; 1 to modes.length - 1 show that array entry; any other
		// index leaves modeName null. With a four-entry array, row 2 shows modes[2] and row 4 gets
		// null.
		if (activity.settings.getDataFormatIndex() == 0) {
			modeName = activity.getString(R.string.go_lock_normal_str);
		} else if (formatIndex > 0 && formatIndex < modes.length){
			modeName = modes[formatIndex];
		}
		LockScreenDateActivity.setDateFormatSummary(activity.dateFormatLayout, modeName);
		activity.dialog.dismiss();

	}
}
