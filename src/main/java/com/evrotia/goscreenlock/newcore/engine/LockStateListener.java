package com.evrotia.goscreenlock.newcore.engine;

/**
 * Callbacks for lock screen lifecycle, screen power and periodic ticks.
 */
public interface LockStateListener {

	public void onResume();
	
	public void onPause();

	public void onUnlock();

	public void onScreenOn();

	public void onScreenOff();

	public void onTick(long millis);
}
