/*
 * Waits briefly off the UI thread, then on the UI thread checks whether the lock screen plugin's
 * receiver is an active device admin. It ticks or clears the activity's one-key checkbox to match.
 */
package com.evrotia.goscreenlock.activity;

import android.os.AsyncTask;

import com.evrotia.goscreenlock.util.DeviceUtil;

final class CheckPluginTask extends AsyncTask {

	final LockScreenSettingDiyActivity activity;

	private CheckPluginTask(LockScreenSettingDiyActivity settingDiyActivity) {
		activity = settingDiyActivity;
	}

	CheckPluginTask(LockScreenSettingDiyActivity settingDiyActivity, byte dummy) {
		this(settingDiyActivity);
	}

	/**
	 * Sleeps 100 ms and always returns null, so onPostExecute receives null. An interrupt is only
	 * logged.
	 */
	private static Boolean doInBackground() {

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	@Override
	protected final void onPostExecute(Object object) {
		Boolean result = (Boolean) object;
		
		// Any exception from the admin check is logged, and the checkbox stays as it was.
		try {
			if (DeviceUtil.isAdminActive2(activity.getApplicationContext(), "com.evrotia.goscreenlock.plugin.lockscreen",
					"com.evrotia.goscreenlock.plugin.lockscreen.LockScreenReceiver")) {
				LockScreenSettingDiyActivity.setCheckboxState(activity.onekeyOldView, true);
			} else {
				LockScreenSettingDiyActivity.setCheckboxState(activity.onekeyOldView, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onPostExecute(result);
	}
	
	@Override
	protected final Object doInBackground(Object... arrayOfObject) {
		return doInBackground();
	}
}
