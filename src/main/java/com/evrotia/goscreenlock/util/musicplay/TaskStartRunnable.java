/*
 * Main-thread callback that calls the listener's onStart; it is posted before the worker runs the
 * task body.
 */
package com.evrotia.goscreenlock.util.musicplay;

final class TaskStartRunnable implements Runnable {

    final PlaylistTask playlistTask;

    TaskStartRunnable(PlaylistTask playlistTask) {
        this.playlistTask = playlistTask;
    }

    @Override
    public final void run() {
        playlistTask.listener.onStart();
    }

}
