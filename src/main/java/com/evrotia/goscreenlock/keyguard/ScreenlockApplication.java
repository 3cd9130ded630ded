package com.evrotia.goscreenlock.keyguard;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.evrotia.goscreenlock.pay.LicenseChecker;

import java.io.IOException;

/**
 * The application: loads the settings, checks the licence, watches the external storage for a
 * missing theme, installs the crash reporter and, with the lock on, starts the lock service.
 */
public class ScreenlockApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AppContextHolder.appContext = getApplicationContext();
		try {
			KeyguardSettings.getInstance().load(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
		new LicenseChecker(this).checkLicense();

		registerReceiver(new ExternalAppsReceiver(this), new IntentFilter(
				Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE));
		new CrashReportThread(this).start();

		if (KeyguardSettings.getInstance().isLockEnabled()) {
			AppContextHolder.getInstance().sendMessage(0, 0, null);
		}
	}
}
