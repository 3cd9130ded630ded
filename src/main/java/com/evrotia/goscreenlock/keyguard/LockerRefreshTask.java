/*
 * Runnable, started on its own thread, that uploads usage data through DeviceUtil using the shared
 * application context and the argument false.
 */
package com.evrotia.goscreenlock.keyguard;

import com.evrotia.goscreenlock.util.DeviceUtil;

final class LockerRefreshTask implements Runnable {
	final ScreenStateReceiver owner;

	LockerRefreshTask(ScreenStateReceiver param) {
		owner = param;
	}

	public final void run() {
		DeviceUtil.uploadUsageData(AppContextHolder.appContext, false);
	}
}
