/*
 * Callbacks that a PlaylistTask's runner posts to the main thread around its work.
 */
package com.evrotia.goscreenlock.util.musicplay;

public interface TaskListener {

    /**
     * 任务开始时的回调方法，在主线程调用
     */
    void onStart();

    /**
     * 任务完成时的回调方法，在主线程调用
     */
    void onFinish(PlaylistTask playlistTask);

}
