package com.evrotia.goscreenlock.util;

/**
 * Told by MusicControlCenter when a player reports a new track or play state.
 */
public interface MusicInfoListener {
	void notifyMusicInfoChanged(MusicInfo musicInfo);
}
