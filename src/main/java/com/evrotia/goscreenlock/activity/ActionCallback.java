/*
 * Declares three hooks, start, stop and reset, for callers to implement.
 */
package com.evrotia.goscreenlock.activity;

public abstract interface ActionCallback {

	public abstract void onStart();

	public abstract void onStop();

	public abstract void onReset();

}
