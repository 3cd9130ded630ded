/*
 * Refreshes the clock's date format and then its time when the watched content changes, only while
 * the clock is attached.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.database.ContentObserver;
import android.os.Handler;

final class TimeFormatObserver extends ContentObserver
{
	final DigitalClock clock;

	public TimeFormatObserver(DigitalClock digitalclock)
	{
		// new Handler() binds to the Looper of the thread that builds this observer, so it must be
		// built on a thread that has one; onChange runs on that thread.
		super(new Handler());
		clock = digitalclock;
	}

	@Override
	public final void onChange(boolean flag)
	{
		if (clock.attached)
		{
			clock.updateDateFormat();
			clock.updateTime();
		}
	}
}
