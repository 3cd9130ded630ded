/*
 * A thread whose run makes one pass: if the pool reports pending tasks, it polls one from
 * pendingTasks and hands it to the pool's execute.
 */
package com.evrotia.goscreenlock.theme;

/**
 * 清除队列中的任务
 *
 */
final class QueueWorker extends Thread {
	final TaskExecutorPool manager;

	private QueueWorker(TaskExecutorPool manager) {
		this.manager = manager;
	}

	QueueWorker(TaskExecutorPool manager, byte marker) {
		this(manager);
	}

	@Override
	public final void run() {
			if (manager.hasPendingTasks()) {
				final Runnable r = (Runnable) manager.pendingTasks.poll();
				if (r != null) {
					manager.execute(r);
				}
			}
	}
}
