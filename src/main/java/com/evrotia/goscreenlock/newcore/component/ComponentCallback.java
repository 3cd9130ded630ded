package com.evrotia.goscreenlock.newcore.component;

import com.evrotia.goscreenlock.newcore.engine.BatteryListener;

/**
 * A battery slot of the lock screen: told each battery state the screen is given.
 */
public interface ComponentCallback extends BatteryListener {
}
