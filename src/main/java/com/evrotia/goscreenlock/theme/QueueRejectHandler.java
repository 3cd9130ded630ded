/*
 * Catches every task a ThreadPoolExecutor refuses and appends it to the owning pool's pendingTasks
 * queue, so the task waits there instead of being dropped or throwing.
 */
package com.evrotia.goscreenlock.theme;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 拒绝执行的任务处理。<br>
 * <br>
 * 当任务拒绝执行时，添加到队列尾端。
 *
 */
final class QueueRejectHandler implements RejectedExecutionHandler {
	final TaskExecutorPool manager;

	QueueRejectHandler(TaskExecutorPool manager) {
		this.manager = manager;
	}

	@Override
	public final void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
		manager.pendingTasks.offer(task);
	}
}
