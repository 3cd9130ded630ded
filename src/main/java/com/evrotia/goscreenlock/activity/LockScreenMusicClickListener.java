/*
 * Click listener that hands each click and its view to the music activity's static handleClick.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

final class LockScreenMusicClickListener implements View.OnClickListener {
	final LockScreenMusicActivity activity;

	LockScreenMusicClickListener(LockScreenMusicActivity musicActivity) {
		activity = musicActivity;
	}

	public final void onClick(View view) {
		LockScreenMusicActivity.handleClick(activity, view);
	}
}
