/*
 * Confirms the ticked escape animations: ticked rows become a list of animation values that is
 * stored as the random list and saved, with escape animation 7 selected; with none ticked, a toast
 * shows and the preference returns to its previous entry.
 */
package com.evrotia.goscreenlock.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 
 * 类描述:锁屏动画设置列表对话框:确定动画列表设置的点击事件监听
 */
final class LockScreenSettingRingConfirmListener implements DialogInterface.OnClickListener {
	final LockScreenSettingActivity activity;
	private final boolean[] checked;
	
	LockScreenSettingRingConfirmListener(LockScreenSettingActivity lockScreenSettingActivity, boolean[] check) {
		activity = lockScreenSettingActivity;
		checked = check;
	}

	public final void onClick(DialogInterface dialog, int which) {
		ArrayList<Integer> animsList = new ArrayList<Integer>();
		for (int i = 0; i < checked.length; i++) {
			if (checked[i] == true) {
				// Row i maps from preference value i + 1; ticks on rows 0 and 2 give
				// mapAnimationFromPref(1) and mapAnimationFromPref(3), in row order.
				animsList.add(KeyguardSettings.mapAnimationFromPref(i+1));
			}
		}
		
		if (animsList.isEmpty()) {
			Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.toast_msg_noeffect_select), 500).show();
			activity.escPref.setValueIndex(KeyguardSettings.mapAnimationToPref(activity.escPreviousValue));
		} else {
			activity.goLockSettings.setEscAnimation(7);
			activity.escPref.setValueIndex(KeyguardSettings.mapAnimationToPref(7));
			activity.escPref.setSummary(activity.escPref.getEntry());
			KeyguardSettings.getInstance().setEscDiyRandomList(animsList);
			try {
				// A failed save is only logged; the settings already changed in memory stay and
				// the dialog still closes.
				KeyguardSettings.getInstance().save(activity.getApplicationContext());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		dialog.dismiss();
	}
	
}
