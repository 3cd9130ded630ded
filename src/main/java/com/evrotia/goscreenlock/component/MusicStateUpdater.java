/*
 * Runnable that matches MusicView to the player's real state. While music plays it shows the pause
 * button, starts the animation and focuses the lyrics text; otherwise it shows play and stops the
 * animation. The status text is replaced only when settings is null or hasNoAlbum() is true, so
 * title and album text stays. Clearing scheduled last lets scheduleUpdate post it again.
 */
package com.evrotia.goscreenlock.component;

import com.evrotia.goscreenlock.pro.R;

final class MusicStateUpdater implements Runnable {
    final MusicViewController controller;

    MusicStateUpdater(MusicViewController musicviewcontroller) {
        super();
        controller = musicviewcontroller;
    }

    @Override
    public final void run() {
        if (controller.checkPlaying()) {
			if (controller.view.settings == null || controller.view.settings.hasNoAlbum()) {
				controller.view.lyricsView.setText(R.string.music_play);
			}
			controller.view.lyricsView.requestFocus();          
            controller.view.playButton.setBackgroundResource(R.drawable.music_pause_selector);
            controller.view.actionAnimation.start();
        } else {
        	if (controller.view.settings == null || controller.view.settings.hasNoAlbum()) {
        		controller.view.lyricsView.setText(R.string.music_pause);
        	}
            controller.view.playButton.setBackgroundResource(R.drawable.music_play_selector);
            controller.view.actionAnimation.stop();
        }
        controller.scheduled = false;
    }
}
