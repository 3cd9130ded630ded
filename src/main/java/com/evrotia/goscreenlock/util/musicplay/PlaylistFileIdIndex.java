/*
 * Reads the file ids stored for one playlist from PlaylistDatabase and returns them as a map from
 * each id's decimal string to the id, so callers test membership with String.valueOf(id).
 */
package com.evrotia.goscreenlock.util.musicplay;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

/**
 * 歌曲播放列表索引
 */
public final class PlaylistFileIdIndex extends BaseDao {

    public PlaylistFileIdIndex(Context context) {
        super(context);
    }

    /**
     * 获取指定播放列表的歌曲id集合
     */
    public final HashMap getFileIdsForPlaylist(long playlistId) {
        HashMap ret = new HashMap();
        Cursor c = PlaylistDatabase.getInstance(context).queryPlaylistFiles(playlistId);
        if (c != null) {
            try {
                int fileIdIndex = c.getColumnIndex("fileid");
                if (c.moveToFirst()) {
                    do {
                        long fileId = c.getLong(fileIdIndex);
                        ret.put(fileId + "", fileId);
                    } while (c.moveToNext());
                }
            } finally {
                // Closing in finally frees the cursor even when reading a row throws.
                c.close();
            }
        }
        return ret;
    }

}
