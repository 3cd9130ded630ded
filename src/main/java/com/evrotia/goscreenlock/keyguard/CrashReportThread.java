/*
 * Runs on a background thread: sleeps five seconds, then initializes a new CrashReporter with the
 * application. If the sleep is interrupted, the interruption is printed and initialization goes
 * ahead anyway.
 */
package com.evrotia.goscreenlock.keyguard;

import com.evrotia.goscreenlock.util.crashreport.CrashReporter;

final class CrashReportThread extends Thread {
	final ScreenlockApplication application;

	CrashReportThread(ScreenlockApplication application) {
		this.application = application;
	}

	public final void run() {
		try {
			Thread.sleep(5000L);
		} catch (InterruptedException localInterruptedException) {
			localInterruptedException.printStackTrace();
		}
		new CrashReporter().init(application);
	}
}
