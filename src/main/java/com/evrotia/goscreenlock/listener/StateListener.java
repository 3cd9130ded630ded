/*
 * Callbacks for app state: one call for each AppEntry whose state changed, and one for a reset.
 */
package com.evrotia.goscreenlock.listener;

import com.evrotia.goscreenlock.engine.AppEntry;

public interface StateListener {

	/**
	 * 某个APP状态发生改变
	 */
	public void onStateChanged(final AppEntry entry);

	public void onReset();
}
