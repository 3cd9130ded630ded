/*
 * Runnable that reposts itself every 2 s and advances tickCount each time. While music is paused
 * it shows pendingText on even ticks and the pause string on odd ticks, or the pause string
 * whenever pendingText is null; while music plays it leaves the text alone.
 */
package com.evrotia.goscreenlock.component;

import com.evrotia.goscreenlock.pro.R;

final class MusicTextUpdater implements Runnable {
    MusicViewController controller;
    private String pendingText;

    @Override
    public final void run() {
        boolean flag = controller.checkPlaying();
        if (pendingText == null || controller.tickCount % 2 != 0) {
            if (!flag)
                controller.view.lyricsView.setText(R.string.music_pause);
        } else if (!flag)
            controller.view.lyricsView.setText(pendingText);
        controller.tickCount++;
        (new StringBuilder("musicRunnable")).append(controller.tickCount).toString();
        controller.handler.postDelayed(this, 2000);
    }
}
