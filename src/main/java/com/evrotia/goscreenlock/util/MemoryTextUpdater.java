/*
 * Runnable posted to the memory text view; it copies the owner's latest summary line into the
 * view.
 */
package com.evrotia.goscreenlock.util;

final class MemoryTextUpdater implements Runnable
{
	final MemoryHandler handler;

	MemoryTextUpdater(MemoryHandler memoryHandler)
	{
		handler = memoryHandler;
	}

	public final void run()
	{
		handler.owner.textView.setText(handler.owner.logPrefix);
	}
}
