package com.evrotia.goscreenlock.util.musicplay;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 音乐服务接口
 */
public interface IMusicPlaybackService extends IInterface {

    /**
     * 准备歌曲队列
     */
    void openFiles(long[] list, int position) throws RemoteException;

    /**
     * 判断是否正在播放
     * @return true表示正在播放，false表示没有播放
     */
    boolean isPlaying() throws RemoteException;

    /**
     * 播放
     */
    void play() throws RemoteException;

    /**
     * 暂停
     */
    void pause() throws RemoteException;

    /**
     * 播放下一首歌曲
     */
    void next() throws RemoteException;

    /**
     * 播放上一首歌曲
     */
    void prev() throws RemoteException;

    /**
     * 停止播放
     */
    void stop() throws RemoteException;

    /**
     * 获取播放进度
     */
    long getPosition() throws RemoteException;

    /**
     * 获取歌曲播放时长
     */
    long getDuration() throws RemoteException;

    /**
     * 跳到指定的播放位置
     */
    void seek(long position) throws RemoteException;

    /**
     * 获取歌曲名字
     */
    String getTrackName() throws RemoteException;

    /**
     * 获取专辑名
     */
    String getAlbumName() throws RemoteException;

    /**
     * 获取播放id
     */
    long getAudioId() throws RemoteException;

    /**
     * 获取歌手名
     */
    String getArtistName() throws RemoteException;

    /**
     * 获取列表ID
     */
    long getPlaylistId() throws RemoteException;

    /**
     * 加入播放队列
     */
    void enqueue(long[] list) throws RemoteException;

    /**
     * 获取当前列表
     */
    long[] getQueue() throws RemoteException;

    /**
     * 设置随机播放
     */
    void setRandomEnabled(boolean random) throws RemoteException;

    /**
     * 判断是否随机播放
     */
    boolean isRandomEnabled() throws RemoteException;

    /**
     * 根据位置获取歌曲id
     */
    long getItemIdAt(long position) throws RemoteException;

    /**
     * 获取播放列表长度
     */
    long getQueueLength() throws RemoteException;

    /**
     * 获取文件路径
     */
    String getFilePath() throws RemoteException;

    /**
     * 判断是否重复播放
     */
    boolean isRepeatEnabled() throws RemoteException;

    /**
     * 设置重复播放
     */
    void setRepeatEnabled(boolean repeat) throws RemoteException;

    /**
     * 设置随机播放模式
     */
    void setShuffleMode(int shufflemode) throws RemoteException;

    /**
     * 获取重复播放模式
     */
    int getRepeatMode() throws RemoteException;

    /**
     * 获取随机播放模式
     */
    int getShuffleMode() throws RemoteException;

    /**
     * 判断是否正在准备
     */
    boolean isPreparing() throws RemoteException;

}
