/*
 * Runnable posted by TimeZoneChangeReceiver that refreshes the clock's time, skipping the update
 * when the clock is not attached.
 */
package com.evrotia.goscreenlock.keypadlock;

final class ClockUpdateTask implements Runnable
{
	final TimeZoneChangeReceiver receiver;

	ClockUpdateTask(TimeZoneChangeReceiver timezonechangereceiver)
	{
		receiver = timezonechangereceiver;
	}

	@Override
	public final void run()
	{
		if (receiver.clock.attached)
		{
			receiver.clock.updateTime();
		}
	}
}
