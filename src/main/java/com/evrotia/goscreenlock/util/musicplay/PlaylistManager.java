/*
 * Shared, reference-counted playlist state with a single instance, which owns the music file cache
 * and a playlist index backed by PlaylistDatabase. getInstance creates the instance and its cache
 * on demand and counts a reference. release drops a reference; at zero it releases the cache and
 * forgets the instance, so the next getInstance builds a fresh one. Song lists come from the
 * cache's buckets, and playlist membership is decided by matching each song's id against the id
 * map read from the database.
 */
package com.evrotia.goscreenlock.util.musicplay;

import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 播放列表管理类
 */
public final class PlaylistManager {

    private MusicFileCache fileCache;

    @SuppressWarnings("unused")
    private volatile boolean dirty = false;

    private PlaylistFileIdIndex database = null;

    /**
     * Number of getInstance calls not yet matched by release.
     */
    private int refCount = 0;

    private static PlaylistManager instance = null;

    private Context context;

    private PlaylistManager(Context context) {
        super();
        this.context = context;
        database = new PlaylistFileIdIndex(context);
    }

    /**
     * 获取本类对象，并增加引用计数
     */
    public static PlaylistManager getInstance(Context context) {
        // Once the instance exists, contexts passed to later calls are ignored and only the first
        // caller's context is kept.
        if (instance == null) {
            instance = new PlaylistManager(context);
        }
        if (instance.fileCache == null) {
            instance.fileCache = new MusicFileCache(instance.context);
        }
        instance.refCount++;
        return instance;
    }

    public final void setActive(boolean active) {
        if (fileCache != null) {
            fileCache.setActive(active);
        }
    }

    /**
     * 获取所有歌曲信息
     */
    public final ArrayList getAllFileInfos() {
        ArrayList ret = null;
        // Joins the items of every bucket in bucket order. The result is null when there is no
        // cache or no bucket list, and an empty list when there are no buckets.
        if (fileCache != null) {
            ArrayList buckets = fileCache.getBuckets();
            if (buckets != null) {
                int len = buckets.size();
                ret = new ArrayList();
                for (int i = 0; i < len; i++) {
                    MusicBucket bucket = (MusicBucket) buckets.get(i);
                    ret.addAll(bucket.items);
                }
            }
        }
        return ret;
    }

    /**
     * 设置监听
     */
    public final void setListener(MusicChangeListener listener) {
        if (fileCache != null) {
            fileCache.listener = listener;
        }
    }

    /**
     * 获取指定播放列表中的歌曲
     */
    public final ArrayList getPlaylistFiles(long playlistId) {
        ArrayList ret = new ArrayList();
        // The result keeps the cache's order, not the playlist's: playlist ids {7, 2} against
        // cache order 2, 5, 7 give [item 2, item 7].
        HashMap fileIdSet = database.getFileIdsForPlaylist(playlistId);
        if (fileCache != null) {
            ArrayList list = getAllFileInfos();
            if (list != null) {
                for (MusicItem fileInfo : (ArrayList<MusicItem>) list) {
                    if (fileIdSet.get(String.valueOf(fileInfo.id)) != null) {
                        ret.add(fileInfo);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 筛选出属于指定播放列表的歌曲，并标记它们
     */
    public final ArrayList filterPlaylistFiles(long playlistId, List files) {
        ArrayList ret = new ArrayList();
        HashMap fileIdSet = database.getFileIdsForPlaylist(playlistId);
        if (files != null) {
            for (Object object : files) {
                MusicItem fileInfo = (MusicItem) object;
                if (fileIdSet.get(String.valueOf(fileInfo.id)) != null) {
                    ret.add(fileInfo);
                    // Only matches are set; items that don't match keep their previous checked
                    // value.
                    fileInfo.checked = true;
                }
            }
        }
        return ret;
    }

    /**
     * 查询数据库是否可用
     */
    public final boolean isAvailable() {
        return PlaylistDatabase.getInstance(context).isAvailable();
    }

    /**
     * 在一个事务中添加歌曲到播放列表
     * @return true表示添加成功，false表示添加失败
     */
    public final boolean addFilesToPlaylist(long playlistId, long[] fileIds) {
        boolean ret = false;
        // All inserts share one transaction. If any insert throws, setTransactionSuccessful is
        // skipped, the exception is swallowed and false is returned, while endTransaction runs in
        // every case.
        PlaylistDatabase.getInstance(context).beginTransaction();
        try {
            for (long fileId : fileIds) {
                ContentValues values = new ContentValues();
                values.put("playlistid", playlistId);
                values.put("fileid", fileId);
                // Stored in whole seconds: 12,345 ms becomes 12.
                values.put("date", System.currentTimeMillis() / 1000L);
                PlaylistDatabase.getInstance(context).insert(values);
            }
            PlaylistDatabase.getInstance(context).setTransactionSuccessful();
            ret = true;
        } catch (Exception ex) {
        } finally {
            PlaylistDatabase.getInstance(context).endTransaction();
        }
        return ret;
    }

    /**
     * 获取上一次播放列表的id
     */
    public final long getLastPlaylistId() {
        return PlaylistDatabase.getInstance(context).getLastPlaylistId();
    }

    /**
     * 判断是否存在数据
     * @return true表示存在数据，false表示不存在数据
     */
    public final boolean hasCache() {
        return fileCache != null ? fileCache.hasCache() : false;
    }

    /**
     * 删除监听
     */
    public final void removeListener(MusicChangeListener changeListener) {
        if (fileCache != null) {
            // The listener is cleared only if it is the one currently set, so removing an older
            // listener leaves a newer one in place.
            if (changeListener == fileCache.listener) {
                fileCache.listener = null;
            }
        }
    }

    /**
     * 减少引用计数，计数为0时释放占用的资源
     */
    public final void release() {
        // Each call must pair with an earlier getInstance; when the count returns to zero, the
        // cache is released and the singleton reference is cleared.
        refCount--;
        if (refCount == 0) {
            if (fileCache != null) {
                fileCache.release();
                fileCache = null;
            }
            instance = null;
        }
    }

}
