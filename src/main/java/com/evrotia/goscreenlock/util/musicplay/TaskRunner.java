/*
 * Worker-thread body for a PlaylistTask: when a listener is set, it posts onStart, runs the task
 * under the shared lock, then posts onFinish.
 */
package com.evrotia.goscreenlock.util.musicplay;

final class TaskRunner implements Runnable {

    final PlaylistTask playlistTask;

    TaskRunner(PlaylistTask playlistTask) {
        this.playlistTask = playlistTask;
    }

    @Override
    public final void run() {
        if (playlistTask.listener != null) {
            PlaylistTask.MAIN_HANDLER.post(new TaskStartRunnable(playlistTask));
        }
        // Holding LOCK serialises task bodies across every PlaylistTask, so a second task waits
        // here until the first returns.
        synchronized (PlaylistTask.LOCK) {
            if (playlistTask.task != null) {
                playlistTask.task.run();
            }
            if (playlistTask.listener != null) {
                TaskListener listener = playlistTask.listener;
            }
        }
        if (playlistTask.listener != null) {
            PlaylistTask.MAIN_HANDLER.post(new TaskFinishRunnable(playlistTask));
        }
    }
}
