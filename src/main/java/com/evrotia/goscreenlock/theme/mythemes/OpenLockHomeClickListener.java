/*
 * Stops the owner's helper task and adds 1 to the lock-home pop count, then opens
 * LockScreenLockHomeActivity in place of MyThemes.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.evrotia.goscreenlock.activity.LockScreenLockHomeActivity;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;

final class OpenLockHomeClickListener implements View.OnClickListener
{
	final MyThemes owner;
	
	OpenLockHomeClickListener(MyThemes owner)
	{
		this.owner = owner;
	}
	public final void onClick(View v) {
		owner.stopHelperTask();
		KeyguardSettings setting = KeyguardSettings.getInstance();
		setting.addLockHomeKeyPopCount(owner.getApplicationContext(), 1);
		
		
		Intent intent = new Intent(owner, LockScreenLockHomeActivity.class);
		// The owner finishes only after the start succeeds; on ActivityNotFoundException the error
		// is printed and MyThemes stays open.
		try {
			owner.startActivity(intent);
			owner.finish();// 结束自身
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
