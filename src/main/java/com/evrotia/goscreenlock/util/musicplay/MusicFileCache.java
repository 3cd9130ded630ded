/*
 * Each scan fills the list of its own ScanRunnable, which onFinish then installs as the new
 * buckets in one assignment. release is one-way: afterwards no scan starts, the observer is
 * unregistered and a scan that still finishes is ignored.
 */
package com.evrotia.goscreenlock.util.musicplay;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The songs of the media store grouped by folder. It scans once when created and again on each
 * setActive(true); while active it also rescans whenever the media store changes. Scans run on the
 * "FileManageTask_pool" pool, and each finished scan replaces the buckets and tells the listener on
 * the main thread.
 */
public final class MusicFileCache implements TaskListener {

    /**
     * Cleared by release, and never called for scans that finish after it.
     */
    public MusicChangeListener listener = null;

    private final Context context;
    /** Null until the first scan has finished. */
    private ArrayList buckets = null;
    /**
     * Only the most recently started scan is kept, and it is the one release stops.
     */
    private PlaylistTask scanTask = null;
    private ContentObserver observer = null;
    private boolean released = false;

    public MusicFileCache(Context context) {
        this.context = context;
        // Loading begins at construction, before any setActive call.
        scan();
    }

    public final void setActive(boolean active) {
        if (active) {
            // Registers the observer once however often setActive(true) is called; a rescan still
            // starts on each call.
            if (observer == null) {
                // The main-looper handler delivers onChange on the main thread; with
                // notifyForDescendants true, a change to any single song's URI under the audio
                // collection also triggers a rescan.
                observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        scan();
                    }
                };
                context.getContentResolver().registerContentObserver(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, observer);
            }
            scan();
        } else if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    public final ArrayList getBuckets() {
        return buckets;
    }

    public final boolean hasCache() {
        // False both before the first scan finishes and when a scan found no music.
        return buckets != null && !buckets.isEmpty();
    }

    public final void release() {
        setActive(false);
        released = true;
        listener = null;
        if (scanTask != null) {
            scanTask.stop();
        }
    }

    private void scan() {
        if (!released) {
            scanTask = new PlaylistTask(new ScanRunnable(context), this);
            scanTask.start();
        }
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onFinish(PlaylistTask playlistTask) {
        // A scan that finishes after release is discarded.
        if (released) {
            return;
        }
        buckets = ((ScanRunnable) playlistTask.task).result;
        if (listener != null) {
            listener.onMusicChanged();
        }
    }

    /**
     * Reads the music rows of the media store, folder by folder.
     */
    private static final class ScanRunnable implements Runnable {
        private final Context context;
        ArrayList result = new ArrayList();

        ScanRunnable(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // LinkedHashMap keeps folders in first-seen order; because rows come sorted by file
            // path, the paths /m/a/1.mp3, /m/a/2.mp3, /m/b/3.mp3 give a bucket for the parent of
            // the first two holding both songs, then one for the third.
            LinkedHashMap<String, MusicBucket> folders = new LinkedHashMap<String, MusicBucket>();
            Cursor c = null;
            try {
                c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA },
                        MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
                        MediaStore.Audio.Media.DATA);
                // Column indexes below follow the projection: 0 id, 1 title, 2 artist, 3 path.
                if (c != null && c.moveToFirst()) {
                    do {
                        String data = c.getString(3);
                        // Rows without a path are grouped under the empty string.
                        String folder = data != null ? FileUtils.getParentPath(data) : "";
                        MusicBucket bucket = folders.get(folder);
                        if (bucket == null) {
                            bucket = new MusicBucket(folder);
                            folders.put(folder, bucket);
                        }
                        bucket.items.add(new MusicItem(c.getLong(0), c.getString(1), c.getString(2)));
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                // Errors are only printed; the folders gathered so far still become the result
                // below, so a failed query yields a partial or empty list rather than null.
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            result.addAll(folders.values());
        }
    }

}
