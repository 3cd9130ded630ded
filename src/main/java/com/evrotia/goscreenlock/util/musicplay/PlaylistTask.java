/*
 * Wraps a Runnable to run on the shared "FileManageTask_pool" executor, while TaskRunner posts
 * start and finish callbacks to the main thread through MAIN_HANDLER. Because of LOCK, the bodies
 * of all PlaylistTask instances run one at a time.
 */
package com.evrotia.goscreenlock.util.musicplay;

import android.os.Handler;
import android.os.Looper;

import com.evrotia.goscreenlock.theme.TaskExecutorPool;

/**
 * 在线程池中执行的任务，开始和结束时在主线程回调监听
 */
public final class PlaylistTask {

    static final byte[] LOCK = new byte[0];

    static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private Runnable scheduledRunnable;

    public Runnable task;

    public TaskListener listener;

    public PlaylistTask(Runnable task, TaskListener listener) {
        super();
        this.task = task;
        this.listener = listener;
    }

    /**
     * 启动任务
     */
    public final void start() {
        if (task != null) {
            // Each start makes a new runner, so stop only targets the latest one.
            scheduledRunnable = new TaskRunner(this);
            TaskExecutorPool.getInstance("FileManageTask_pool").execute(scheduledRunnable);
        }
    }

    /**
     * 停止任务
     */
    public final void stop() {
        if (scheduledRunnable != null) {
            TaskExecutorPool.getInstance("FileManageTask_pool").removeTask(scheduledRunnable);
        }
    }

}
