/*
 * Keeps named thread pools in a static map guarded by synchronized methods. Each pool runs tasks
 * on a ThreadPoolExecutor with a work queue of 16, and rejected tasks go to an unbounded overflow
 * queue. A single-thread scheduler resubmits one of them per second, so a task rejected again
 * simply returns to the queue. getInstance creates a four-thread pool on first use of a name, and
 * init builds a six-thread one.
 */
package com.evrotia.goscreenlock.theme.threadpool;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 描述: 线程池
 * 
 */
public final class TaskPool {
	private static HashMap instances = null;
	private static final TimeUnit defaultUnit = TimeUnit.SECONDS;

	private ThreadPoolExecutor executor;
	private ScheduledExecutorService scheduler;
	private Thread drainer;
	Queue queue;
	private RejectedExecutionHandler rejectHandler;

	private TaskPool() {
		this(4, 4, defaultUnit);
	}

	private TaskPool(int core, int max, TimeUnit unit) {
		this.queue = null;
		this.executor = null;
		this.scheduler = null;
		this.drainer = null;
		this.rejectHandler = null;
		this.queue = new ConcurrentLinkedQueue();
		this.drainer = new QueueDrainer(this, (byte) 0);

		this.scheduler = Executors.newSingleThreadScheduledExecutor();
		this.scheduler.scheduleAtFixedRate(this.drainer, 0, 1000,
				TimeUnit.MILLISECONDS);

		this.rejectHandler = new QueueRejectHandler(this);
		BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue(16);
		// Core equals max and keep-alive is 0, so the thread count is fixed and the unit does not
		// affect timing.
		this.executor = new ThreadPoolExecutor(core, max, 0, unit,
				workQueue, this.rejectHandler);
	}

	public static synchronized TaskPool getInstance(String name) {
		// Null or blank names give null; names are trimmed only for this test, so " a" and "a" are
		// separate pools.
		if ((name == null) || ("".equals(name.trim()))) {
			return null;
		}

		if (instances == null) {
			instances = new HashMap();
		}

		TaskPool instance = (TaskPool) instances.get(name);
		if (instance == null) {
			instance = new TaskPool();
			instances.put(name, instance);
		}

		return instance;
	}

	public static synchronized void init(String name, TimeUnit unit) {
		if ((name == null) || ("".equals(name.trim()))) {
			return;
		}

		if (0L >= 0L) {
			if (instances == null) {
				instances = new HashMap();
			}

			// Replaces any pool already stored under this name.
			TaskPool instance = new TaskPool(6, 6,
					unit);
			instances.put(name, instance);
		}
	}

	public final boolean hasQueued() {
		if ((this.queue != null) && (!this.queue.isEmpty()))
			return true;
		return false;
	}

	public final void execute(Runnable command) {
		if ((this.executor == null) || (command == null)) {
			return;
		}

		this.executor.execute(command);
	}
}
