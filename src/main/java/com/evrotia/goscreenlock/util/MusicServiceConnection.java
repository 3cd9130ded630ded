/*
 * Links the built-in playback service's binder to its MusicControlCenter owner, setting or
 * clearing musicService and serviceBound together.
 */
package com.evrotia.goscreenlock.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evrotia.goscreenlock.util.musicplay.MusicPlaybackServiceStub;

final class MusicServiceConnection implements ServiceConnection
{

	final MusicControlCenter owner;

	MusicServiceConnection(MusicControlCenter musicControlCenter)
	{
		super();
		owner = musicControlCenter;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service)
	{
		owner.musicService = MusicPlaybackServiceStub.asInterface(service);
		if (owner.musicService != null)
		{
			owner.serviceBound = true;
			// Loads the playlist only if none is held yet, then starts playback at the current
			// song.
			owner.reloadAudioIds(false);
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
		// Clearing both makes the next command through MusicControlCenter start a new bind.
		owner.musicService = null;
		owner.serviceBound = false;
	}

}
