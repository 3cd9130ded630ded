/*
 * Runs on the pool's scheduler each second, and every run moves at most one task from the overflow
 * queue into the executor.
 */
package com.evrotia.goscreenlock.theme.threadpool;

final class QueueDrainer extends Thread {
	final TaskPool owner;

	private QueueDrainer(TaskPool owner) {
		super();
		this.owner = owner;
	}

	QueueDrainer(TaskPool owner2, byte b) {
		this(owner2);
	}

	@Override
	public final void run() {
		if (owner.hasQueued()) {
			Runnable next = (Runnable) owner.queue.poll();
			if (next != null)
				owner.execute(next);
		}
	}
}
