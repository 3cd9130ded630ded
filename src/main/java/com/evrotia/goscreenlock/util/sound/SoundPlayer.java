package com.evrotia.goscreenlock.util.sound;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;

/**
 * Plays the lock sound chosen in the feedback settings when the lock screen shows: ring type 0
 * is off, 1 the default notification sound, 2 the ringtone stored under "custom_ring_key_off".
 */
public final class SoundPlayer implements MediaPlayer.OnCompletionListener {

	private final Activity activity;
	private final SoundCallback callback;
	private final int streamType;
	private MediaPlayer player = null;

	/**
	 * @param streamType the AudioManager stream to play on (1 = STREAM_SYSTEM)
	 */
	public SoundPlayer(Activity activity, SoundCallback callback, int streamType) {
		this.activity = activity;
		this.callback = callback;
		this.streamType = streamType;
	}

	/** The sound for the current setting, or null for none. */
	Uri getSoundUri() {
		switch (KeyguardSettings.getInstance().getCustomOffRingType()) {
			case 1:
				return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			case 2:
				String uri = PreferenceManager.getDefaultSharedPreferences(activity)
						.getString("custom_ring_key_off", "");
				return uri.length() > 0 ? Uri.parse(uri) : null;
			default:
				return null;
		}
	}

	public void start() {
		stop();
		Uri uri = getSoundUri();
		if (uri == null) {
			return;
		}
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setAudioStreamType(streamType);
			mp.setDataSource(activity, uri);
			mp.setOnCompletionListener(this);
			mp.prepare();
			mp.start();
			player = mp;
		} catch (Exception e) {
			e.printStackTrace();
			mp.release();
		}
	}

	public void stop() {
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			player.release();
			player = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		callback.onProgressChanged(1.0f);
		stop();
	}
}
