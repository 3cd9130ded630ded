/*
 * Turns each refresh message into an AdapterRefreshTask run on this handler two seconds later,
 * which delays the adapter's data-set change.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.os.Handler;
import android.os.Message;

final class AdapterRefreshHandler extends Handler {
	final RandomThemeAdapter owner;

	AdapterRefreshHandler(RandomThemeAdapter owner) {
		super();
		this.owner = owner;
	}

	public final void handleMessage(Message msg) {
		postDelayed(new AdapterRefreshTask(this), 2000L);
	}
}
