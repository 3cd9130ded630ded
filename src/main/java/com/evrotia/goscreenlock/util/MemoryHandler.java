/*
 * Reads Debug.MemoryInfo from the owning GOMemPrintService on each message and sums the Dalvik,
 * native and other figures into PSS, shared-dirty and private-dirty totals. When any total differs
 * from the last sample stored on the owner, it stores a summary line there and posts a
 * MemoryTextUpdater to the owner's text view, so the text is set on the view's thread.
 */
package com.evrotia.goscreenlock.util;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MemoryHandler extends Handler
{
	final GOMemPrintService owner;

	public MemoryHandler(GOMemPrintService service, Looper looper)
	{
		super(looper);
		owner = service;
	}

	public final void handleMessage(Message message)
	{
		Debug.MemoryInfo memoryInfo = owner.getMemoryInfo();
		if (memoryInfo != null)
		{
			int pss = memoryInfo.dalvikPss + memoryInfo.nativePss + memoryInfo.otherPss;
			int sharedDirty = memoryInfo.dalvikSharedDirty + memoryInfo.nativeSharedDirty + memoryInfo.otherSharedDirty;
			int privateDirty = memoryInfo.otherPrivateDirty + (memoryInfo.dalvikPrivateDirty + memoryInfo.nativePrivateDirty);
			// only refresh the text when a value changed
			if ((pss != owner.sampleCountA) || (sharedDirty != owner.sampleCountB) || (privateDirty != owner.sampleCountC))
			{
				// Example: PSS 20000, shared 3000 and private 15000 give
				// "T:20000,S:3000,P:15000,All:38000".
				int total = pss + sharedDirty + privateDirty;
				owner.logPrefix = ("T:" + pss + ",S:" + sharedDirty + ",P:" + privateDirty + ",All:" + total);
				owner.textView.post(new MemoryTextUpdater(this));
				owner.sampleCountA = pss;
				owner.sampleCountB = sharedDirty;
				owner.sampleCountC = privateDirty;
			}
		}
	}
}
