package com.evrotia.goscreenlock.newcore.engine;

/**
 * Told of battery changes by BatteryStatusMonitor.
 */
public interface BatteryListener {
    /**
     * @param low     below 15 % and not plugged in
     * @param plugged charging or full on a charger
     * @param level   battery level in percent
     */
    void onBatteryChanged(boolean low, boolean plugged, int level);
}
