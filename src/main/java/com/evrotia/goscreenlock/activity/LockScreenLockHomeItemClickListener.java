/*
 * Saves the launcher tapped in the lock-home activity's launcher list and closes that list's
 * dialog.
 */
package com.evrotia.goscreenlock.activity;

import android.content.pm.ResolveInfo;
import android.view.View;

import com.evrotia.goscreenlock.util.AppViewHolder;

final class LockScreenLockHomeItemClickListener implements View.OnClickListener {
	final LockScreenLockHomeActivity activity;

	LockScreenLockHomeItemClickListener(LockScreenLockHomeActivity lockScreenLockHomeActivity) {
		activity = lockScreenLockHomeActivity;
	}

	public final void onClick(View v) {
		if(v.getTag() == null || !(v.getTag() instanceof AppViewHolder)) {//如果view的tag值不是AppViewHolder，说明是异常情况，直接返回
			return;
		}
		final AppViewHolder holder = (AppViewHolder) v.getTag();
		final int pos = holder.position;
		// The adapter's selected row is set first; the same index then fetches the ResolveInfo
		// passed to saveSelectedLauncher.
		activity.launcherAdapter.selectedIndex = pos;
		ResolveInfo ri = (ResolveInfo) activity.launcherAdapter.getItem(pos);
		LockScreenLockHomeActivity.saveSelectedLauncher(activity, ri);
		activity.launcherDialog.dismiss();
	}
}
