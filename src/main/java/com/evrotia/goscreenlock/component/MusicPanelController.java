/*
 * Sends play, pause and track commands for MusicControlPanel through MusicControlCenter and keeps
 * its own playing flag. Each command posts MusicPanelResetTask on a Handler, 1 s after a track
 * change and 5 s after play or pause, to refresh the panel's buttons. The scheduled flag, cleared
 * by that task, stops a second refresh from being posted while one is pending, so a command sent
 * in that window gets no refresh of its own.
 */
package com.evrotia.goscreenlock.component;

import android.content.Context;
import android.os.Handler;

import com.evrotia.goscreenlock.util.MusicControlCenter;

public final class MusicPanelController {
	private Context context;

	private boolean playing;
	private Handler handler;
	boolean scheduled;
	private MusicPanelResetTask resetTask;
	final MusicControlPanel panel;

	public MusicPanelController(MusicControlPanel panel, Context context) {
		super();
		this.context = null;
		playing = false;
		handler = null;
		scheduled = false;
		resetTask = null;
		this.panel = panel;
		this.context = context;
		// context must be assigned first, because checkPlaying returns false while context is
		// null.
		playing = checkPlaying();
		// The Handler binds to the constructing thread's Looper, so the reset task runs on that
		// thread.
		handler = new Handler();
	}

	private void scheduleReset(int delay) {
		if (!scheduled) {
			scheduled = true;
			if (resetTask == null) {
				resetTask = new MusicPanelResetTask(this);
			}
			handler.postDelayed(resetTask, delay);
		}
	}

	private boolean checkPlaying() {
		if (context != null) {
			return MusicControlCenter.isMusicPlaying(context);
		} else {
			return false;
		}
	}

	public final boolean isPlaying() {
		return playing;
	}

	public final void next() {
		if (context != null) {
			MusicControlCenter.nextSong(context);
		}
		scheduleReset(1000);
	}

	public final void previous() {
		if (context != null) {
			MusicControlCenter.previousTrack(context);
		}
		scheduleReset(1000);
	}

	/**
	 * Reads the player's real state instead of trusting the flag, then inverts the flag at once so
	 * an immediate updateButtons shows the state that was just requested.
	 */
	public final void togglePlayPause() {
		playing = checkPlaying();
		if (playing) {
			MusicControlCenter.pauseSong(context);
		} else {
			MusicControlCenter.playSong(context);
		}
		scheduleReset(5000);
		playing = (!playing);
	}
}
