/*
 * Records each tick or untick from a multi-choice dialog into the boolean array given at
 * construction, at the row's index.
 */
package com.evrotia.goscreenlock.activity;

import android.content.DialogInterface;

/**
 * 
 * 类描述:锁屏动画模式选择的多选的监听事件
 */
final class LockScreenSettingMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final LockScreenSettingActivity activity;
	private final boolean[] checked;
	
	LockScreenSettingMultiChoiceListener(LockScreenSettingActivity lockScreenSettingActivity, boolean[] check) {
		activity = lockScreenSettingActivity;
		checked = check;
	}
	
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// The array is written in place, so any holder of the same array sees the tick.
		checked[which] = isChecked;
	}
	
}
