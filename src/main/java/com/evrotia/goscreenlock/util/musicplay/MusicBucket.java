/*
 * Pairs one folder path with the songs the media-store scan found in it; items is filled after
 * construction.
 */
package com.evrotia.goscreenlock.util.musicplay;

import java.util.ArrayList;

/**
 * The songs of one folder.
 */
public final class MusicBucket {

    public final String path;
    public final ArrayList<MusicItem> items = new ArrayList<MusicItem>();

    public MusicBucket(String path) {
        this.path = path;
    }

}
