/*
 * Tasks the executor rejects are added to the pool's overflow queue instead of failing, so that
 * QueueDrainer can resubmit them later.
 */
package com.evrotia.goscreenlock.theme.threadpool;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

final class QueueRejectHandler implements RejectedExecutionHandler {
	final TaskPool owner;

	QueueRejectHandler(TaskPool owner) {
		this.owner = owner;
	}

	@Override
	public final void rejectedExecution(Runnable r,
			ThreadPoolExecutor executor) {
		owner.queue.offer(r);
	}
}
