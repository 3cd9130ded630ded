/*
 * Main-thread callback that hands the finished PlaylistTask to its listener's onFinish.
 */
package com.evrotia.goscreenlock.util.musicplay;

final class TaskFinishRunnable implements Runnable {

    final PlaylistTask playlistTask;

    TaskFinishRunnable(PlaylistTask playlistTask) {
        this.playlistTask = playlistTask;
    }

    @Override
    public final void run() {
        playlistTask.listener.onFinish(playlistTask);
    }

}
