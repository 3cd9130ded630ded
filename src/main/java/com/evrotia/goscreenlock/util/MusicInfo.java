/*
 * Holds the details of one song as mutable fields. Numeric fields start at -1 to mark a value not
 * yet known, and goMediaPlayer is true only when the built-in playback service supplied the data.
 */
package com.evrotia.goscreenlock.util;

/**
 * 音乐信息对象
 *
 */
public final class MusicInfo
{

	/**
	 * MusicControlCenter writes the artist name here, not a song title.
	 */
	private String title = null;
	private String artist = null;
	private String album = null;
	private long duration = -1;
	private long position = -1;
	private boolean stopped = false;
	private long albumId = -1;
	/**
	 * Set from the audioId extra of the built-in player's broadcast; -1 when the broadcast carried
	 * none.
	 */
	private long trackId = -1;
	public boolean goMediaPlayer = false;

	/**
	 * 设置曲目id
	 * @param trackId
	 */
	public final void setTrackId(long trackId)
	{
		this.trackId = trackId;
	}
	
	/**
	 * 返回曲目id
	 */
	public final long getTrackId()
	{
		return trackId;
	}
	
	/**
	 * 设置专辑id
	 * @param albumId
	 */
	public final void setAlbumId(long albumId)
	{
		this.albumId = albumId;
	}
	/**
	 * 返回专辑id
	 */
	public final long getAlbumId()
	{
		return albumId;
	}
	
	/**
	 * 设置歌曲总时间
	 * 
	 * @param duration
	 */
	public final void setDuration(long duration)
	{
		this.duration = duration;
	}

	/**
	 * 获取歌曲总时间
	 */
	public final long getDuration()
	{
		return duration;
	}

	/**
	 * 设置当前进度
	 * 
	 * @param position
	 */
	public final void setPosition(long position)
	{
		this.position = position;
	}

	/**
	 * 获取当前进度
	 */
	public final long getPosition()
	{
		return position;
	}

	/**
	 * 设置是否为暂停或结束
	 * 
	 * @param stopped
	 */
	public final void setStopped(boolean stopped)
	{
		this.stopped = stopped;
	}

	/**
	 * 返回是否为暂停或结束
	 */
	public final boolean isStopped()
	{
		return stopped;
	}

	public final void setTitle(String title)
	{
		this.title = title;
	}

	public final String getTitle()
	{
		return title;
	}

	public final void setArtist(String artist)
	{
		this.artist = artist;
	}

	public final String getArtist()
	{
		return artist;
	}

	public final void setAlbum(String album)
	{
		this.album = album;
	}

	public final String getAlbum()
	{
		return album;
	}

	/**
	 * As MusicControlCenter fills this object, album holds the song name, so true here means no
	 * song name was set.
	 */
	public final boolean hasNoAlbum()
	{
		return album == null;
	}

}
