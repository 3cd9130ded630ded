package com.evrotia.goscreenlock.engine;

import android.os.BatteryManager;

import java.util.HashMap;

/**
 * Static state shared by the lock screen: display metrics, whether the lock view is on screen,
 * phone/SMS/battery values for themes, and the page and payload values that theme expressions
 * read. One field per value.
 */
public final class LockState {

	/** Display density, set by the lock activity before the lock view is built. */
	public static float density = 1.0f;
	/** Screen size in dip (the status bar is taken off when not full screen). */
	public static int screenWidth;
	public static int screenHeight;

	/** True while the lock (or preview) view is on screen. */
	public static boolean showing = false;

	/** Missed calls and unread SMS, shown as badges and passed to APK themes as "call"/"sms". */
	public static int missedCallCount = 0;
	public static int unreadSmsCount = 0;

	/** Battery status as BatteryManager gives it (2 = charging, 5 = full). */
	public static int chargeState = BatteryManager.BATTERY_STATUS_UNKNOWN;
	/** Battery state for themes: 0 normal, 1 charging, 2 low, 3 full. */
	public static int batteryState = 0;
	/** Battery level in percent. */
	public static int batteryLevel = 100;

	/** Below this level an unplugged battery is low. */
	private static final int LOW_LEVEL = 15;

	/** Page states and scrolls keyed "page.state", "page.current", "page.distance", "page.offset"; payload values by key. */
	private static final HashMap<String, Integer> values = new HashMap<String, Integer>();

	private LockState() {
	}

	/**
	 * Stores a battery update (status as in BatteryManager.EXTRA_STATUS, level in percent) and
	 * derives the theme battery state from it.
	 */
	public static void setBattery(int status, int level) {
		chargeState = status;
		batteryLevel = level;
		if (status == BatteryManager.BATTERY_STATUS_FULL) {
			batteryState = 3;
		} else if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
			batteryState = 1;
		} else if (level < LOW_LEVEL) {
			batteryState = 2;
		} else {
			batteryState = 0;
		}
	}

	public static void recordPageState(String name, int state, int current) {
		synchronized (values) {
			values.put(name + ".state", Integer.valueOf(state));
			values.put(name + ".current", Integer.valueOf(current));
		}
	}

	public static void recordPageScroll(String name, int distance, int offset) {
		synchronized (values) {
			values.put(name + ".distance", Integer.valueOf(distance));
			values.put(name + ".offset", Integer.valueOf(offset));
		}
	}

	/**
	 * Stores a payload value and tells whether it changed.
	 */
	public static boolean recordValue(String key, int value) {
		synchronized (values) {
			Integer old = values.put(key, Integer.valueOf(value));
			return old == null || old.intValue() != value;
		}
	}

	/**
	 * A recorded page or payload value, or null when none is recorded under that key.
	 */
	public static Integer getValue(String key) {
		synchronized (values) {
			return values.get(key);
		}
	}

	/**
	 * Forgets the page and payload values of the released lock view.
	 */
	public static void reset() {
		synchronized (values) {
			values.clear();
		}
	}
}
