package com.evrotia.goscreenlock.util.musicplay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The songs of each playlist: one row per (playlistid, fileid) with the date it was added, in
 * seconds. Adding a song that is already in the playlist replaces its row, so each song is stored
 * once.
 */
public final class PlaylistDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "playlist_files";

    private static PlaylistDatabase instance = null;

    private PlaylistDatabase(Context context) {
        super(context, "playlist.db", null, 1);
    }

    public static synchronized PlaylistDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new PlaylistDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " playlistid INTEGER NOT NULL, fileid INTEGER NOT NULL, date INTEGER,"
                + " UNIQUE (playlistid, fileid) ON CONFLICT REPLACE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The file ids of a playlist in the order they were added; null when the database can't be
     * opened.
     */
    public Cursor queryPlaylistFiles(long playlistId) {
        try {
            return getReadableDatabase().query(TABLE, new String[] { "fileid" }, "playlistid = ?",
                    new String[] { String.valueOf(playlistId) }, null, null, "date, _id");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isAvailable() {
        try {
            return getWritableDatabase().isOpen();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public long insert(ContentValues values) {
        return getWritableDatabase().insert(TABLE, null, values);
    }

    public void beginTransaction() {
        getWritableDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        getWritableDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        getWritableDatabase().endTransaction();
    }

    /**
     * The playlist that songs were last added to, or -1 when there is none.
     */
    public long getLastPlaylistId() {
        long ret = -1;
        Cursor c = null;
        try {
            c = getReadableDatabase().query(TABLE, new String[] { "playlistid" }, null, null, null,
                    null, "date DESC, _id DESC", "1");
            if (c.moveToFirst()) {
                ret = c.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return ret;
    }

}
