package com.evrotia.goscreenlock.activity;

import android.content.pm.ResolveInfo;
import android.view.View;

import com.evrotia.goscreenlock.util.AppViewHolder;

final class LockScreenAdvanceItemClickListener implements View.OnClickListener {
	final LockScreenAdvanceActivity activity;

	LockScreenAdvanceItemClickListener(LockScreenAdvanceActivity advanceActivity) {
		activity = advanceActivity;
	}

	public final void onClick(View v) {
		if(v.getTag() == null || !(v.getTag() instanceof AppViewHolder)) {//如果view的tag值不是AppViewHolder，说明是异常情况，直接返回
			return;
		}
		final AppViewHolder holder = (AppViewHolder) v.getTag();
		final int pos = holder.position;
		// The row is recorded on the adapter before the app is applied, and the dialog closes only
		// after onSmsAppSelected returns.
		activity.smsAdapter.selectedIndex = pos;
		ResolveInfo ri = (ResolveInfo) activity.smsAdapter.getItem(pos);
		activity.onSmsAppSelected(ri);
		activity.smsDialog.dismiss();
	}
}
