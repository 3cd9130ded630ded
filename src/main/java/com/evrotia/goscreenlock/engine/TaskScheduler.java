/*
 * Runs a background loop that, every 10 ms, advances queued tasks' elapsed time and calls the
 * TickListener of a task that is due. schedule adds a task and unpauses the loop, cancel removes
 * one by id, pause and resumeTasks toggle the flag the loop checks, and shutdown ends the loop. A
 * private lock guards the task list for the loop, schedule and cancel.
 */
package com.evrotia.goscreenlock.engine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskScheduler extends Thread {
    /**
     * Volatile, so pause, resumeTasks and shutdown called from other threads are seen by the loop.
     */
    private volatile boolean paused;
    private volatile boolean stopped;
    private int idCounter;
    private Object lock;
    private List tasks;

    public TaskScheduler() {
        this.paused = false;
        this.stopped = false;
        this.idCounter = 0;
        this.lock = new Object();
        this.tasks = new ArrayList();
    }

    @Override
    public void run() {
        // Each pass sleeps 10 ms, then adds 10 to each task in order up to the first one due, and
        // stops there. That task's elapsed returns to 0 and its listener runs after the lock is
        // released, so the listener may call schedule or cancel. Example: interval 25 fires on the
        // third pass, at 30 ms; at most one task fires per pass.
        while (!this.stopped) {
            try {
                sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!this.paused) {
                ScheduledTask scheduledTask = null;
                synchronized (this.lock) {
                    Iterator iterator = this.tasks.iterator();
                    while (iterator.hasNext()) {
                        ScheduledTask scheduledTask2 = (ScheduledTask) iterator.next();
                        scheduledTask2.elapsed += 10;
                        if (scheduledTask2.elapsed >= scheduledTask2.interval) {
                            scheduledTask2.elapsed = 0;
                            scheduledTask = scheduledTask2;
                            break;
                        }
                    }
                }
                if (scheduledTask == null) {
                    continue;
                }
                scheduledTask.callback.onTick(scheduledTask.key);
            }
        }
    }

    /**
     * Every task gets key 1 and the duplicate check matches on key, so while any task is queued
     * another call returns -1. The id is taken before that check and wraps to 0 once the counter
     * passes 1000000. Adding the first task unpauses the loop.
     */
    public final int schedule(TickListener callback, int interval) {
        ScheduledTask scheduledTask = new ScheduledTask();
        scheduledTask.callback = callback;
        scheduledTask.key = 1;
        scheduledTask.interval = interval;
        scheduledTask.id = this.idCounter++;
        if (this.idCounter > 1000000) {
            this.idCounter = 0;
        }
        synchronized (this.lock) {
            Iterator iterator = this.tasks.iterator();
            while (iterator.hasNext()) {
                if (((ScheduledTask) iterator.next()).key == scheduledTask.key) {
                    scheduledTask = null;
                    break;
                }
            }
            if (scheduledTask != null) {
                this.tasks.add(scheduledTask);
                if (this.tasks.size() == 1) {
                    this.resumeTasks();
                }
            }
        }
        return ((scheduledTask != null) ? scheduledTask.id : -1);
    }

    public final void shutdown() {
        this.stopped = true;
    }

    /**
     * Negative ids, such as the -1 from a rejected schedule, match nothing. The removal inside the
     * loop is followed straight by return, so iteration never continues after the list changes.
     */
    public final boolean cancel(int taskId) {
        if (taskId < 0) {
            return false;
        }
        synchronized (this.lock) {
            for (ScheduledTask scheduledTask : (List<ScheduledTask>) this.tasks) {
                if (scheduledTask.id != taskId) {
                    continue;
                }
                this.tasks.remove(scheduledTask);
                return true;
            }
        }
        return false;
    }

    /**
     * The asserts are checked only when assertions are enabled.
     */
    public final void pause() {
        assert !this.stopped;
        this.paused = true;
    }

    public final void resumeTasks() {
        assert !this.stopped;
        this.paused = false;
    }
}
