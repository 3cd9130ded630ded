/*
 * Runs one stats report, stamped with the time it started running.
 */
package com.evrotia.goscreenlock.util.net;

final class ReportRunnable implements Runnable {
	final StatsReporter reporter;
	ReportRunnable(final StatsReporter reporter) {
		super();
		this.reporter = reporter;
	}

	@Override
	public final void run() {
		reporter.sendReport(System.currentTimeMillis());
	}
}
