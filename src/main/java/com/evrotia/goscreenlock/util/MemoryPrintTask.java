/*
 * On each timer tick, sends an empty message to the owner's workerHandler, which moves the
 * sampling off the timer thread onto that handler's looper.
 */
package com.evrotia.goscreenlock.util;

import android.os.Message;

import java.util.TimerTask;

final class MemoryPrintTask extends TimerTask
{
	final GOMemPrintService owner;

	MemoryPrintTask(GOMemPrintService service)
	{
		owner = service;
	}

	public final void run()
	{
		Message message = owner.workerHandler.obtainMessage();
		owner.workerHandler.sendMessage(message);
	}
}
