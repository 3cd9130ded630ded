/*
 * Applies a volume key press to the music stream, but only while music is playing; otherwise the
 * press changes nothing.
 */
package com.evrotia.goscreenlock.activity;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

final class VolumeKeyRunnable implements Runnable
{

	final LockScreenActivity activity;
	private final KeyEvent keyEvent;

	VolumeKeyRunnable(LockScreenActivity lockScreenActivity, KeyEvent event)
	{
		activity = lockScreenActivity;
		keyEvent = event;
	}

	public final void run()
	{
		if (activity.audioManager == null)
		{
			// The AudioManager is fetched once and cached on the activity for later runs.
			activity.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		}
		if (activity.audioManager.isMusicActive())
		{
			if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
			{
				activity.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
			}
			else
			{
				// Any key code other than volume up lowers the volume; flag 0 shows no volume UI.
				activity.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
			}
		}
	}
}
