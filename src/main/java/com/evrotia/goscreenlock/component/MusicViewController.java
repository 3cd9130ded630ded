/*
 * Controls a MusicView: it sends commands through MusicControlCenter's static methods and listens
 * to the shared MusicControlCenter instance for track info. Commands and info changes post
 * MusicStateUpdater on a Handler: 1 s after a track change, 5 s after play or pause, 5 ms after
 * info arrives. The scheduled flag, cleared by the updater, keeps only one post pending. release
 * unregisters the listener and drops the held track info.
 */
package com.evrotia.goscreenlock.component;

import android.content.Context;
import android.os.Handler;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.util.MusicControlCenter;
import com.evrotia.goscreenlock.util.MusicInfo;
import com.evrotia.goscreenlock.util.MusicInfoListener;

public final class MusicViewController implements MusicInfoListener {
	private Context context;

	private boolean playing;
	Handler handler;
	boolean scheduled;
    private MusicStateUpdater stateUpdater;
    private MusicControlCenter musicCenter;
    private MusicTextUpdater textUpdater;
    /**
     * Counter advanced by MusicTextUpdater to alternate its text.
     */
    int tickCount;
    private long[] trackIds;
    final MusicView view;

    public MusicViewController(MusicView musicview) {
        super();
        context = null;
        playing = false;
        handler = null;
        scheduled = false;
        stateUpdater = null;
        musicCenter = null;
        textUpdater = null;
        tickCount = 0;
        trackIds = null;
        view = musicview;
        context = view.getContext();
        playing = checkPlaying();
        handler = new Handler();
		musicCenter = MusicControlCenter.getInstance(view.getContext().getApplicationContext());
		// This registration is undone only by release().
		musicCenter.addListener(this);
    }

    private void scheduleUpdate(int delay) {
        if (!scheduled) {
            scheduled = true;
            if (stateUpdater == null)
                stateUpdater = new MusicStateUpdater(this);
            // Drops any copy of the updater still queued before posting the new delay.
            handler.removeCallbacks(stateUpdater);
            handler.postDelayed(stateUpdater, delay);
        }
    }

    public final boolean checkPlaying() {
        if (context != null)
            return MusicControlCenter.isMusicPlaying(context);
        else
            return false;
    }

    public final boolean isPlaying() {
        return playing;
    }

    public final void next() {
        if (context != null)
            MusicControlCenter.nextSong(context);
        scheduleUpdate(1000);
    }

    public final void previous() {
        if (context != null)
            MusicControlCenter.previousTrack(context);
        scheduleUpdate(1000);
    }

    public final void release() {
		if (musicCenter != null) {
			musicCenter.removeListener(this);
			// Clearing settings makes MusicStateUpdater fall back to the status strings; a second
			// call finds musicCenter null and does nothing.
			view.settings = null;
			musicCenter = null;		
		}
    }

    public final void togglePlayPause() {
        playing = checkPlaying();
        if (playing)
            MusicControlCenter.pauseSong(context);
        else
            MusicControlCenter.playSong(context);
        scheduleUpdate(5000);
        playing = !playing;
    }

	@Override
	public final void notifyMusicInfoChanged(MusicInfo musicInfo) {
		if (musicInfo != null) {
			// With music control type 3 only info whose goMediaPlayer flag is set is taken, and
			// with any other type only info without it; rejected info still schedules an update
			// below.
			if ((KeyguardSettings.getInstance().getMusicControlType() == 3 && musicInfo.goMediaPlayer)
					|| (KeyguardSettings.getInstance().getMusicControlType() != 3 && !musicInfo.goMediaPlayer)) {
				view.settings = musicInfo;
				String title = null;
				if (view.settings.getTitle() != null) {
					title = view.settings.getTitle();
				}
				// Title "A" with album "B" shows "A-B", album alone shows "B", and with no album
				// the text is left unchanged even if a title exists.
				if (view.settings.getAlbum() != null) {
					if (title == null) {
						view.lyricsView.setText(view.settings.getAlbum());
						view.lyricsView.requestFocus();
					} else {
						view.lyricsView.setText(title + "-" + view.settings.getAlbum());
						view.lyricsView.requestFocus();
					}
				}
			} 
			// A 5 ms delay refreshes the buttons almost at once, unless an update is already
			// pending.
			scheduleUpdate(5);
		}
	}
}
