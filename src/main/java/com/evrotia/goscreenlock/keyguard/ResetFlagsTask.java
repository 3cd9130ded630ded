/*
 * Background task that waits one second and then clears the owner's lockHandled and resetPending
 * flags, so the next screen-off broadcast is handled again and another reset thread can be
 * started.
 */
package com.evrotia.goscreenlock.keyguard;

final class ResetFlagsTask implements Runnable {
	final ScreenStateReceiver receiver;

	ResetFlagsTask(ScreenStateReceiver param) {
		receiver = param;
	}

	public final void run() {
		try {
			Thread.sleep(1000L);
		} catch (InterruptedException localInterruptedException) {
			localInterruptedException.printStackTrace();
			receiver.owner.lockHandled = false;
			receiver.owner.resetPending = false;
		}
		receiver.owner.lockHandled = false;
		receiver.owner.resetPending = false;
	}
}
