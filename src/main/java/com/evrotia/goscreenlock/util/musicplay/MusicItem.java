package com.evrotia.goscreenlock.util.musicplay;

/**
 * One song of the media store. checked marks it as chosen: set for the songs already in the playlist
 * and toggled by the choose screen.
 */
public final class MusicItem {

    /** The media store's audio id. */
    public long id;
    public String title;
    public String artist;
    public boolean checked;

    public MusicItem(long id, String title, String artist) {
        this.id = id;
        this.title = title;
        this.artist = artist;
    }

}
