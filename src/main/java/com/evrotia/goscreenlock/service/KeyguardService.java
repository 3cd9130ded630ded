/*
 * Long-running service that ties the lock screen to the process lifetime. onCreate posts message 2
 * to AppContextHolder and removes device admin when no remote download is needed. It then starts
 * the upload task on a thread, starts the call listener if that preference is on, enters the
 * foreground and registers ThemePushReceiver for time ticks. onDestroy undoes this: it stops the
 * call service, posts messages 4 then 0, and unregisters the receiver. onBind returns null and
 * onStart does nothing, so binding or starting the service adds no work beyond creation.
 */
package com.evrotia.goscreenlock.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.evrotia.goscreenlock.keyguard.AppContextHolder;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.ThemePushReceiver;
import com.evrotia.goscreenlock.util.DeviceUtil;
import com.evrotia.goscreenlock.util.LauncherDownloader;

public class KeyguardService extends Service {

	private ThemePushReceiver mThemePushReceiver;

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		AppContextHolder.getInstance().sendMessage(
			2, 0, null);

		// Device admin is removed only when it is active and LauncherDownloader reports no remote
		// download is needed.
		if (DeviceUtil.isDeviceAdminActive(this)) {
			if (!LauncherDownloader.needsRemoteDownload())
				DeviceUtil.removeDeviceAdmin(this);
		}

		new Thread(new ServiceStartTask(this)).start();

		// Start phone listener
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// The call-in view preference defaults to false, so the listener starts only after the
		// user enables it.
		final Boolean isUseCaller = sp.getBoolean(
				this.getString(R.string.go_lock_callin_view_key), false);
		if (isUseCaller) {
			DeviceUtil.startCallListener(this);
		}

		Notification localNotification = new Notification();
		localNotification.flags = 64;
		// startForeground needs a nonzero id; the notification has no content beyond its flags.
		startForeground(1193556, localNotification);

		// 注册定时推送的广播接受者
		if (mThemePushReceiver == null) {
			mThemePushReceiver = new ThemePushReceiver();
		}
		IntentFilter localIntentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
		// ACTION_TIME_TICK arrives once a minute and reaches only receivers registered in code, so
		// this registration is what drives ThemePushReceiver.
		registerReceiver(mThemePushReceiver, localIntentFilter);
	}

	@Override
    public void onStart(final Intent intent, final int startId) {
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		DeviceUtil.stopCallInService(getApplicationContext());
		// Message 4 is posted before message 0.
		AppContextHolder.getInstance().sendMessage(
			4, 0, null);
		AppContextHolder.getInstance().sendMessage(
			0, 0, null);

		// 注销定时推送的广播接受者
		if (mThemePushReceiver != null) {
			// Null check means unregister runs only when onCreate created the receiver.
			unregisterReceiver(mThemePushReceiver);
		}

	}

}
