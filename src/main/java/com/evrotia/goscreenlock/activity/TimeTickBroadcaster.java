/*
 * Each run sends one app-defined minute-tick broadcast intent through the preview activity's
 * context.
 */
package com.evrotia.goscreenlock.activity;

import android.content.Intent;

final class TimeTickBroadcaster implements Runnable {
	final PreviewActivity activity;

	TimeTickBroadcaster(PreviewActivity paramPreviewActivity) {
		activity = paramPreviewActivity;
	}

	@Override
	public final void run() {
		Intent localIntent = new Intent("com.evrotia.goscreenlock.time_minute_tick");
		activity.sendBroadcast(localIntent);
	}

}
