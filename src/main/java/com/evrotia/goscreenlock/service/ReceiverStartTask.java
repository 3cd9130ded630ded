/*
 * Background work started by KeyguardReceiver after a launcher install. It constructs a
 * ThemeCache, then uploads usage data with the flag true, using the static context that the
 * receiver stored before starting this task.
 */
package com.evrotia.goscreenlock.service;

import android.content.Context;

import com.evrotia.goscreenlock.util.DeviceUtil;
import com.evrotia.goscreenlock.util.ThemeCache;

final class ReceiverStartTask implements Runnable {
	final KeyguardReceiver receiver;

	ReceiverStartTask(final KeyguardReceiver r) {
		receiver = r;
	}

	@Override
	public final void run() {
		new ThemeCache();
		final Context ctx = KeyguardReceiver.appContext.getApplicationContext();
		DeviceUtil.uploadUsageData(ctx, true);
	}
}
