/*
 * On each broadcast, replaces the live clock's calendar after a time zone change, then posts a
 * ClockUpdateTask to the clock's handler to redraw the time.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

final class TimeZoneChangeReceiver extends BroadcastReceiver
{
	final DigitalClock clock;

	TimeZoneChangeReceiver(DigitalClock digitalclock)
	{
		super();
		clock = digitalclock;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if (clock.live && intent.getAction().equals("android.intent.action.TIMEZONE_CHANGED"))
		{
			// Calendar.getInstance() uses the current default time zone, so the new calendar picks
			// up the change.
			clock.calendar = Calendar.getInstance();
		}
		// Posted for every broadcast received, not only for time zone changes.
		clock.handler.post(new ClockUpdateTask(this));
	}

}
