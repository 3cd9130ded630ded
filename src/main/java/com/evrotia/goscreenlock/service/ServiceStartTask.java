/*
 * Background work started from KeyguardService.onCreate. It uploads usage data with the flag
 * false, then schedules automatic uploads, both through the service's application context.
 */
package com.evrotia.goscreenlock.service;

import android.content.Context;

import com.evrotia.goscreenlock.util.DeviceUtil;

final class ServiceStartTask implements Runnable {
	final KeyguardService service;

	ServiceStartTask(final KeyguardService s) {
		service = s;
	}

	@Override
	public final void run() {
		final Context ctx = service.getApplicationContext();
		DeviceUtil.uploadUsageData(ctx, false);
		DeviceUtil.scheduleAutoUpload(ctx);
	}
}
