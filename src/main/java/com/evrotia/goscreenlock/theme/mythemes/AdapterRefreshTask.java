/*
 * Tells the adapter its data changed, then clears refreshPending so the next notify broadcast
 * schedules another refresh.
 */
package com.evrotia.goscreenlock.theme.mythemes;

final class AdapterRefreshTask implements Runnable {
	final AdapterRefreshHandler owner;

	AdapterRefreshTask(AdapterRefreshHandler owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.owner.notifyDataSetChanged();
		owner.owner.refreshPending = false;
	}
}
