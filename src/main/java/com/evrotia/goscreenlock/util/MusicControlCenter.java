/*
 * Keeps one shared view of the song being played and routes playback commands. A single instance
 * listens for now-playing broadcasts from several players, turns each into a MusicInfo, tells
 * registered listeners and rebroadcasts it as a Bundle. When the control type is 3 it also binds
 * the built-in playback service; that connection fills musicService and serviceBound, and song
 * details and commands then go through the service. For other control types, commands go out as
 * media-button or music-service broadcasts.
 */
package com.evrotia.goscreenlock.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.util.musicplay.IMusicPlaybackService;
import com.evrotia.goscreenlock.util.musicplay.MusicChangeListener;
import com.evrotia.goscreenlock.util.musicplay.MusicPlaybackUtils;
import com.evrotia.goscreenlock.util.musicplay.PlaylistClient;

import java.util.ArrayList;

/**
 * 音乐控制中心
 */

public class MusicControlCenter extends BroadcastReceiver implements MusicChangeListener
{
	/**
	 * Created on the first getInstance call and never reset by this class; its receiver is
	 * registered once, in the constructor.
	 */
	private static MusicControlCenter instance = null;

	private MusicInfo currentMusicInfo = null;
	private ArrayList listeners = null; // 音乐信息监听器组

	IMusicPlaybackService musicService = null;

	private ServiceConnection serviceConnection = null;
	private Context context = null;
	boolean serviceBound = false;
	/**
	 * Song ids of the current playlist, loaded by reloadAudioIds; null until a load succeeds.
	 */
	private long[] audioIds = null;
	/**
	 * Id of the song last announced by a media_play_changed broadcast; -1 means none is known.
	 */
	private long currentAudioId = -1L;
	private PlaylistClient audioIdFetcher = null;

	private MusicControlCenter(Context context)
	{

		if (serviceConnection == null)
		{
			serviceConnection = new MusicServiceConnection(this);
		}

		// The application context is kept so the long-lived singleton and its receiver do not hold
		// a shorter-lived context.
		this.context = context.getApplicationContext();
		listeners = new ArrayList();
		currentMusicInfo = new MusicInfo(); // 音乐信息对象
		if (KeyguardSettings.getInstance().getMusicControlType() == 3) // 3: 使用内置播放服务
		{

			bindMusicService();
		}
		// Actions from the stock player and several third-party players, plus media_play_changed
		// for the built-in player; buildMusicInfo tells them apart by substring.
		this.context.registerReceiver(this, new IntentFilter() // 监听系统音乐播放信息
				{
					{
						addAction("com.android.music.metachanged");
						addAction("com.android.music.queuechanged");
						addAction("com.android.music.playbackcomplete");
						addAction("com.android.music.playstatechanged");

						addAction("com.kugou.android.music.metachanged");
						addAction("com.kugou.android.music.queuechanged");
						addAction("com.kugou.android.music.playbackcomplete");
						addAction("com.kugou.android.music.playstatechanged");

						addAction("musicPlayer.service.updateMediaInfo");
						addAction("musicPlayer.service.updatePlayInfo");
						addAction("musicPlayer.service.startUpdateStatus");

						addAction("com.sds.android.ttpod.playstatechanged");
						addAction("com.sds.android.ttpod.metachanged");

						addAction("com.maxmpz.audioplayer.TRACK_CHANGED");
						addAction("com.maxmpz.audioplayer.AA_CHANGED");
						addAction("com.maxmpz.audioplayer.STATUS_CHANGED");
						addAction("com.maxmpz.audioplayer.PLAYING_MODE_CHANGED");

						addAction("com.skysoft.kkbox.android.ACTION_PLAYER_WIDGET_UPDATE");

						addAction("com.nullsoft.winamp.playstatechanged");
						addAction("com.nullsoft.winamp.metachanged");
						addAction("com.nullsoft.winamp.queuechanged");
						addAction("media_play_changed");
					}
				});
	}

	public static MusicControlCenter getInstance(Context context)
	{

		if (instance == null)
		{
			instance = new MusicControlCenter(context);
		} else
		{
			// Later calls retry binding, which does nothing if already bound or if the control
			// type is not 3. Each static helper here that calls getInstance creates the instance
			// as a side effect.
			instance.bindMusicService();

		}
		return instance;
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction() == null)
		{
			return;
		}
		// A broadcast that yields no song replaces the stored info with null, so getMusicInfo
		// returns null until a later broadcast succeeds.
		currentMusicInfo = buildMusicInfo(intent);
		if (currentMusicInfo == null)
		{
			return;
		}

		for (int i = 0; i < listeners.size(); i++)
		{
			((MusicInfoListener) listeners.get(i)).notifyMusicInfoChanged(currentMusicInfo);
		}
		// Bundle keys follow the field swap used in getMusicInfo: MUSIC_INFO_ARTIST carries the
		// artist held in title, MUSIC_INFO_ALBUM the album held in artist, and MUSIC_INFO_TRACK
		// the song held in album.
		MusicInfo info = currentMusicInfo;
		Bundle bundle = new Bundle();
		bundle.putString("MUSIC_INFO_ARTIST", info.getTitle());
		bundle.putString("MUSIC_INFO_ALBUM", info.getArtist());
		bundle.putString("MUSIC_INFO_TRACK", info.getAlbum());
		bundle.putLong("MUSIC_INFO_DURATION", info.getDuration());
		bundle.putLong("MUSIC_INFO_POSITION", info.getPosition());
		bundle.putBoolean("MUSIC_INFO_IS_STOP", info.isStopped());
		bundle.putLong("MUSIC_INFO_ALBUM_ID", info.getAlbumId());
		bundle.putLong("MUSIC_INFO_TRACK_ID", info.getTrackId());
		bundle.putBoolean("Music_INFO_IS_GO_MEDIAPLAYER_BEAN", info.goMediaPlayer);
		Intent intent2 = new Intent();
		intent2.setAction("com.evrotia.goscreenlock.util.MusicControlCenter");
		intent2.putExtra("MUSIC_BEAN", bundle);
		this.context.sendBroadcast(intent2);
	}

	public final void addListener(MusicInfoListener musicListener)
	{
		// There is no duplicate check, so a listener added twice is notified twice for each
		// change.
		listeners.add(musicListener);
	}

	public final void removeListener(MusicInfoListener musicListener)
	{
		listeners.remove(musicListener);

		// Also frees the playlist client, so the next reloadAudioIds builds a fresh one.
		if (audioIdFetcher != null)
		{
			audioIdFetcher.release();
			audioIdFetcher = null;
		}
	}

	public final MusicInfo getMusicInfo()
	{
		// When the built-in service is connected, the stored object is refreshed in place from it.
		// Otherwise the info from the last broadcast is returned as it is.
		if (musicService != null)
		{
			if (currentMusicInfo == null)
			{
				return null;
			}
			try
			{
				// Same fields as buildMusicInfo and the readers: title holds the artist, album the
				// song and artist the album.
				currentMusicInfo.setDuration(musicService.getDuration());
				currentMusicInfo.setAlbum(musicService.getTrackName());
				currentMusicInfo.setArtist(musicService.getAlbumName());
				currentMusicInfo.setTitle(musicService.getArtistName());
				currentMusicInfo.setPosition(musicService.getPosition());
				currentMusicInfo.setStopped(!musicService.isPlaying());
				currentMusicInfo.setAlbumId(musicService.getAudioId());
				currentMusicInfo.setTrackId(currentAudioId);
				currentMusicInfo.goMediaPlayer = true;
			} catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		return currentMusicInfo;
	}

	/**
	 * 播放跳转
	 */
	public final void seekTo(long milliseconds)
	{
		if (musicService != null)
		{
			try
			{
				musicService.seek(milliseconds);
			} catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Command codes used by sendControlCommand: 0 play, 1 pause, 2 next, 3 previous, 4 update
	 * request.
	 */
	public static void playSong(Context context)
	{
		sendControlCommand(context, 0);
	}

	public static void pauseSong(Context context)
	{
		sendControlCommand(context, 1);
	}

	public static void nextSong(Context context)
	{
		sendControlCommand(context, 2);

	}

	public static void previousTrack(final Context context)
	{
		sendControlCommand(context, 3);
	}

	public static void requestMusicUpdate(final Context context)
	{
		sendControlCommand(context, 4);
	}

	public static void updateMusicInfo(Context context)
	{
		// Stops the built-in service's playback when it is connected; otherwise does nothing.
		if (getInstance(context).musicService != null)
		{

			try
			{
				getInstance(context).musicService.stop();
			} catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * 音乐是否正在播放
	 */
	public static boolean isMusicPlaying(Context context)
	{
		boolean isPlaying = false;
		// For control type 3 only the built-in service is asked; the result is false if it is not
		// connected or the remote call fails.
		if (KeyguardSettings.getInstance().getMusicControlType() != 3)
		{
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			isPlaying = audioManager.isMusicActive();
		} else
		{
			if (getInstance(context).musicService != null)
			{
				try
				{
					isPlaying = getInstance(context).musicService.isPlaying();
				} catch (RemoteException e)
				{
					e.printStackTrace();
				}
			}
		}

		return isPlaying;

	}

	/**
	 * 重新加载可播放音乐集合id(public void onMusicChanged())
	 */
	public final void reloadAudioIds(boolean force)
	{
		// A forced reload, or the first call, fetches the playlist and registers this object for
		// change callbacks. Once a non-empty list arrives the callback is removed, so
		// onMusicChanged reloads only while the list is still empty.
		if (force || audioIds == null)
		{
			if (context != null)
			{
				if (audioIdFetcher == null)
				{
					audioIdFetcher = new PlaylistClient(context);
				}
				audioIdFetcher.setListener(this);
				audioIds = audioIdFetcher.getCurrentFileIds();// 获取播放list
			}

			if (audioIds != null && audioIds.length > 0)
			{
				audioIdFetcher.removeListener(this);
			}
		}

		// Playback starts from the position of the last announced song, or from 0 when that song
		// is unknown or not in the list. With ids {11, 42, 7} and current id 42, playback resumes
		// at index 1. With id 99 it pauses, then starts again at index 0.
		int playIndex = 0;

		if (audioIds != null)
		{
			if (-1L != currentAudioId)
			{
				for (int i = 0; i < audioIds.length; i++)
				{
					if (audioIds[i] == currentAudioId)
					{
						playIndex = i;
						break;
					}
				}
			}
			if (musicService != null)
			{
				try
				{
					if (playIndex == 0)
					{
						musicService.pause();
					}
					MusicPlaybackUtils.playFiles(audioIds, playIndex);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 根据Intent对象中的播放信息构建出一个MusicInfo实例
	 * 
	 */
	private MusicInfo buildMusicInfo(Intent intent)
	{

		MusicInfo newMusicInfo = null; // 音乐信息对象
		String track = null; // 歌曲名
		String artist = null; // 歌手名
		boolean isPlaying = false; // 是否已暂停或结束的标记
		String action = intent.getAction();
		try
		{
			// Each player is matched by a substring of its action and names its song and artist in
			// its own extras. A missing track Bundle for the com.maxmpz actions throws and is
			// caught, leaving no song.
			if (action.contains("com.android.music"))
			{// android music
				track = intent.getStringExtra("track");
				artist = intent.getStringExtra("artist");
				isPlaying = false;
			} else if (action.contains("com.skysoft.kkbox.android"))
			{ // kkbox
				track = intent.getStringExtra("com.skysoft.kkbox.android.EXTRA_SONG_NAME");
				artist = intent.getStringExtra("com.skysoft.kkbox.android.EXTRA_ARTIST_NAME");
				isPlaying = false;
			} else if (action.contains("com.kugou.android.music"))
			{ // kugou
				track = intent.getStringExtra("track");
				artist = intent.getStringExtra("artist");
				isPlaying = false;
			} else if (action.contains("com.maxmpz.audioplayer"))
			{ // poweramp
				Bundle trackBundle = (Bundle) intent.getParcelableExtra("track");
				track = trackBundle.getString("title");
				artist = trackBundle.getString("artist");
				isPlaying = false;
			} else if (action.contains("com.sds.android.ttpod"))
			{ // ttpod
				Bundle trackBundle = (Bundle) intent
						.getParcelableExtra("com.sds.android.ttpod.bundle.mediaitem");
				if (trackBundle != null)
				{
					track = trackBundle.getString("title");
					artist = trackBundle.getString("artist");
					isPlaying = false;
				}
			} else if (action.contains("com.nullsoft.winamp"))
			{ // winamp
				track = intent.getStringExtra("track");
				artist = intent.getStringExtra("artist");
				String message = "com.nullsoft.winamp  " + track + " " + artist;
				isPlaying = false;
			} else if (action.contains("media_play_changed"))
			{ // 本程序
				// The built-in player's info comes from the service, and the object returned is
				// the shared stored one, so the id and stopped state set here change it directly.
				// A playover or isPause extra marks it stopped.
				newMusicInfo = getMusicInfo();
				if (newMusicInfo == null)
				{
					return null;
				}

				currentAudioId = intent.getLongExtra("audioId", -1L);
				newMusicInfo.setTrackId(currentAudioId);
				isPlaying = intent.getBooleanExtra("playover", false);
				isPlaying = isPlaying || intent.getBooleanExtra("isPause", false);
				newMusicInfo.setStopped(isPlaying);
				String msg = "is Stop: " + isPlaying;
				return newMusicInfo;
			}

		} catch (Exception e)
		{
		}

		// Only a broadcast with a song name produces info. The song goes to album and the artist
		// to title, matching the other readers, and third-party songs are always reported as not
		// stopped.
		if (track == null)
		{
			return null;
		}
		newMusicInfo = new MusicInfo();
		newMusicInfo.setAlbum(track);
		newMusicInfo.setTitle(artist);
		newMusicInfo.setStopped(isPlaying);
		newMusicInfo.goMediaPlayer = false;
		return newMusicInfo;
	}

	private static void sendControlCommand(Context context, int command)
	{
		// 3: 使用内置播放服务
		if (KeyguardSettings.getInstance().getMusicControlType() == 3)
		{
			// Without a connected, bound service the command is dropped and a bind is attempted
			// instead, so a command sent before connection has to be repeated. Command 4 has no
			// service call.
			if (getInstance(context).musicService != null && getInstance(context).serviceBound)
			{
				IMusicPlaybackService service = getInstance(context).musicService;
				switch (command)
				{
					case 3:
						try
						{
							service.prev();
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						break;
					case 2:
						try
						{
							service.next();
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						break;
					case 0:
						try
						{
							service.play();
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						break;
					case 1:
						try
						{
							service.pause();
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						break;
					default:
						break;
				}
			} else
			{
				getInstance(context).bindMusicService();
			}

		} else
		{

			String cmd = null;
			int keycode = 0;
			switch (command)
			{
				case 3:
					keycode = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
					cmd = "previous";
					break;
				case 2:
					keycode = KeyEvent.KEYCODE_MEDIA_NEXT;
					cmd = "next";
					break;
				case 0:
					keycode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
					cmd = "togglepause";
					break;
				case 1:
					keycode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
					cmd = "pause";
					break;
				// Command 4, like any unknown code, leaves cmd null and sends nothing on this
				// path.
				case 4:
					break;
				default:
					cmd = null;
					break;
			}

			if (cmd == null)
			{
				return;
			}

			// 1: 模拟媒体按键
			if (KeyguardSettings.getInstance().getMusicControlType() == 1)
			{
				// Control type 1 imitates a hardware button: an ordered key-down broadcast, a 200
				// ms sleep on the calling thread, then the matching key-up. Play and pause both
				// map to the play/pause key and differ only in the command extra.
				Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
				KeyEvent downEvent = new KeyEvent(65535L, 200L, KeyEvent.ACTION_DOWN, keycode, 0, 0,
						248, 226, 8);
				downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
				downIntent.putExtra("command", cmd);
				context.sendOrderedBroadcast(downIntent, null);
				try
				{
					Thread.sleep(200);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
				KeyEvent upEvent = new KeyEvent(65535L, 200L, KeyEvent.ACTION_UP, keycode, 0, 0,
						248, 0, 8);
				upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
				upIntent.putExtra("command", cmd);
				context.sendOrderedBroadcast(upIntent, null);
			} else
			{
				// Any other control type sends the stock music service command broadcast with the
				// command name.
				Intent i = new Intent("com.android.music.musicservicecommand");
				i.putExtra("command", cmd);
				context.sendBroadcast(i);
			}

		}
	}

	private void bindMusicService()
	{
		// Binds only while not connected; serviceBound is set and cleared by
		// MusicServiceConnection.
		if (!serviceBound
				&& KeyguardSettings.getInstance().getMusicControlType() == 3)
		{
			MusicPlaybackUtils.bindService(context, serviceConnection);
		}
	}

	@Override
	public final void onMusicChanged()
	{
		// Called by the playlist client when its list changes. Forces a fresh load and, when the
		// service is connected, replays from the current song.
		reloadAudioIds(true);
	}

}
