/*
 * Thin client over the shared PlaylistManager: the constructor takes a counted reference to it,
 * most calls are forwarded to it, and release gives that reference back. getCurrentFileIds is the
 * one method with its own logic, choosing which songs' ids to hand to playback.
 */
package com.evrotia.goscreenlock.util.musicplay;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表客户端
 */
public final class PlaylistClient {

    private PlaylistManager manager = null;

    public PlaylistClient(Context context) {
        // Passing the application context keeps the shared manager from holding on to the caller's
        // own context.
        manager = PlaylistManager.getInstance(context.getApplicationContext());
    }

    /**
     * 获取当前播放列表的歌曲id，播放列表为空时取全部歌曲
     */
    public final long[] getCurrentFileIds() {
        long[] fileIds = null;
        List files = new ArrayList();
        // Trace: if stored playlist 3 has no songs left in the cache, the full cached song list is
        // used instead. If nothing is cached, or the id is negative, the cache is set inactive and
        // null is returned.
        long playlistId = manager.getLastPlaylistId();
        if (playlistId >= 0) {
            files = manager.getPlaylistFiles(playlistId);
            if (files == null || files.size() <= 0) {
                if (manager.hasCache()) {
                    files = manager.getAllFileInfos();
                } else {
                    manager.setActive(false);
                }
            }
        } else {
            manager.setActive(false);
        }
        // Null, never an empty array, is returned when no song is found.
        if (files != null) {
            int len = files.size();
            if (len > 0) {
                fileIds = new long[len];
                for (int i = 0; i < len; ++i) {
                    MusicItem fileInfo = (MusicItem) files.get(i);
                    fileIds[i] = fileInfo.id;
                }
            }
        }
        return fileIds;
    }

    /**
     * 获取所有歌曲信息
     */
    public final List getAllFiles() {
        return manager.getAllFileInfos();
    }

    /**
     * 筛选播放列表
     * @param playlistId 播放列表id
     * @param files 要操作的歌曲列表
     */
    public final ArrayList filterFiles(long playlistId, List files) {
        return manager.filterPlaylistFiles(playlistId, files);
    }

    public final boolean isReady() {
        return manager.isAvailable();
    }

    /**
     * 歌曲列表刷新
     */
    public final void refresh() {
        manager.setActive(true);
    }

    /**
     * 添加歌曲到指定播放列表
     * @return fileIds为null时返回false
     */
    public final boolean addFiles(long playlistId, long[] fileIds) {
        boolean ret = false;
        // A null id array returns false without touching the database; an empty array still runs
        // an empty transaction and returns true.
        if (fileIds == null) {
            ret = false;
        } else {
            ret = manager.addFilesToPlaylist(playlistId, fileIds);
        }
        return ret;
    }

    /**
     * 设置歌曲改变监听
     */
    public final void setListener(MusicChangeListener listener) {
        manager.setListener(listener);
    }

    /**
     * 移除歌曲改变监听
     */
    public final void removeListener(MusicChangeListener listener) {
        manager.removeListener(listener);
    }

    /**
     * 释放占用的资源
     */
    public final void release() {
        // Each client must call this once; the manager releases its cache only when its reference
        // count returns to zero.
        if (manager != null) {
            manager.release();
        }
    }

}
