/*
 * Keeps one worker pool per string key in a static map, created on the first getInstance for that
 * key and torn down by release. Each pool pairs a fixed four-thread ThreadPoolExecutor, whose
 * queue holds at most sixteen waiting tasks, with two helpers: a single-thread scheduler that runs
 * a QueueWorker once a second, and a QueueRejectHandler for tasks the executor refuses. Both
 * static methods synchronize on the class, so access to the map is serialized. After release, the
 * instance's executor is null and execute drops tasks without error.
 */
package com.evrotia.goscreenlock.theme;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutorPool {
	static private HashMap   instances = null;
	private ThreadPoolExecutor   executor = null;
	private ScheduledExecutorService   scheduler = null;
	private Thread   ticker = null;
	/**
	 * Separate from the executor's own queue. hasPendingTasks and removeTask look only here, and
	 * release clears it.
	 */
	Queue  pendingTasks  = null;
	private RejectedExecutionHandler	rejectHandler = null;
	
	private static final TimeUnit DEFAULT_UNIT = TimeUnit.SECONDS;
	private static final int CORE_POOL_SIZE = 4;
	private static final int MAX_POOL_SIZE = 4;
	/**
	 * Core and max are both 4 and core timeout is left off, so this keep-alive never retires a
	 * thread.
	 */
	private static final int KEEP_ALIVE = 0;
	private static final int PENDING_TASK_LIMIT = 16;
	
	private TaskExecutorPool() {
		this(DEFAULT_UNIT);
	}
	
	private TaskExecutorPool(TimeUnit unit_sec) {
		pendingTasks = new ConcurrentLinkedQueue();
		// Although this is a Thread, it is only handed to the scheduler as a Runnable. Its run()
		// is called on the scheduler thread, and start() is never called here.
		ticker = new QueueWorker(this, (byte) 0);
		scheduler = Executors.newSingleThreadScheduledExecutor();
		// The first tick runs immediately, then every 1000 ms until release shuts the scheduler
		// down.
		scheduler.scheduleAtFixedRate(ticker, 0, 1000, TimeUnit.MILLISECONDS);
		rejectHandler = new QueueRejectHandler(this);
		executor = new ThreadPoolExecutor(CORE_POOL_SIZE, 
				MAX_POOL_SIZE,
				KEEP_ALIVE,
				unit_sec,
				new LinkedBlockingQueue(PENDING_TASK_LIMIT),
				rejectHandler);
	}
	
	public static synchronized TaskExecutorPool getInstance(String key) {
		TaskExecutorPool instance = null;
		// A null, empty or blank key yields null and creates nothing.
		if (key == null || "".equals(key.trim())) {
			return instance;
		}
		if (instances == null) {
			instances = new HashMap();
		}
		instance = (TaskExecutorPool) instances.get(key);
		if (instance == null) {
			instance = new TaskExecutorPool();
			instances.put(key, instance);
		}
		return instance;
	}
	
	public final boolean hasPendingTasks() {
		return pendingTasks != null && !pendingTasks.isEmpty();
	}
	
	public final void execute(Runnable task) {
		ThreadPoolExecutor current = executor;
		if (current != null && task != null) {
			current.execute(task);
		}
	}
	
	public final void removeTask(Runnable task) {
		if (task != null) {
			if (pendingTasks != null && pendingTasks.contains(task)) {
				pendingTasks.remove(task);
			}
			if (executor != null) {
				// ThreadPoolExecutor.remove only drops a task still waiting in the executor queue;
				// a task already running is left alone.
				executor.remove(task);
			}
		}
	}
	
	public static synchronized void release(String key) {
		if (instances == null) {
			return;
		}
		TaskExecutorPool instance = (TaskExecutorPool) instances.get(key);
		if (instance != null) {
			if (instance.executor != null) {
				if (!instance.executor.isShutdown()) {
					try {
						instance.executor.shutdownNow();
					} catch (Exception e) {
						
					}
				}
				instance.executor = null;
			}
			instance.rejectHandler = null;
			if (instance.scheduler != null) {
				if (!instance.scheduler.isShutdown()) {
					try {
						instance.scheduler.shutdownNow();
					} catch (Exception e) {
						
					}
				}
				instance.scheduler = null;
			}
			instance.ticker = null;
			if (instance.pendingTasks != null) {
				instance.pendingTasks.clear();
				instance.pendingTasks = null;
			}
		}
		instances.remove(key);
	}
}
