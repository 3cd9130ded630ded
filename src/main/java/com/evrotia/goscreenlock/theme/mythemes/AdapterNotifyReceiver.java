/*
 * Handles the "golock.random.adapter.notify" broadcast by marking the adapter's refresh as pending
 * and sending one message to its refresh handler. Further broadcasts are ignored until the delayed
 * refresh clears the flag.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AdapterNotifyReceiver extends BroadcastReceiver {
	final RandomThemeAdapter owner;

	AdapterNotifyReceiver(RandomThemeAdapter owner) {
		super();
		this.owner = owner;
	}

	public final void onReceive(Context context, Intent intent) {
		if (!owner.refreshPending) {
			owner.refreshPending = true;
			owner.refreshHandler.obtainMessage().sendToTarget();
		}
	}
}
