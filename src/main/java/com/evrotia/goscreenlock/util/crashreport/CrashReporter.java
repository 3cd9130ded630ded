/*
 * Installs one process-wide handler for uncaught exceptions that appends a plain-text report per
 * crash and then chains to the handler it displaced, so the platform's usual crash handling still
 * follows the logging.
 */
package com.evrotia.goscreenlock.util.crashreport;

import android.content.Context;
import android.os.Build;

import com.evrotia.goscreenlock.keyguard.ScreenlockApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Writes the stack trace of an uncaught exception, with the device and memory figures, to
 * files/crash.log, then hands the exception on to the handler that was there before.
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {

	/**
	 * Null when no default handler existed at init; the report is then written and nothing runs
	 * after it.
	 */
	private Thread.UncaughtExceptionHandler previous = null;
	private File logFile = null;

	public final void init(ScreenlockApplication application) {
		logFile = new File(application.getFilesDir(), "crash.log");
		previous = Thread.getDefaultUncaughtExceptionHandler();
		// Skips installing when a CrashReporter is already the default, so a second init does not
		// chain one reporter to another.
		if (!(previous instanceof CrashReporter)) {
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		PrintWriter out = null;
		try {
			// Append mode keeps earlier reports in the file; if opening or writing fails, the
			// error is printed and the earlier handler is still called.
			out = new PrintWriter(new FileWriter(logFile, true));
			out.println("time=" + new Date());
			out.println("thread=" + thread.getName());
			out.println("model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
			out.println("totalMem=" + MemoryInfo.getTotalMemory() + " freeMem="
					+ MemoryInfo.getFreeMemory());
			ex.printStackTrace(out);
			out.println();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
			}
		}
		// Runs only after the finally block has closed, and so flushed, the writer, so the report
		// is on disk before the earlier handler takes over.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
