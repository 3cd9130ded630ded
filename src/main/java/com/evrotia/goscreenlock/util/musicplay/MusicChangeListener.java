package com.evrotia.goscreenlock.util.musicplay;

/**
 * Told by MusicFileCache, on the main thread, when a scan of the media store has finished.
 */
public interface MusicChangeListener {

    void onMusicChanged();

}
