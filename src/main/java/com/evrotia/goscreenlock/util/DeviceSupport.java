package com.evrotia.goscreenlock.util;

import java.lang.reflect.Method;

/**
 * Whether the device can lock its screen at once through the device-admin API.
 */
public final class DeviceSupport {

	public static boolean isLockSupported() {
		try {
			Method lockNow = Class.forName("android.app.admin.DevicePolicyManager")
					.getMethod("lockNow");
			return lockNow != null;
		} catch (Exception e) {
			return false;
		}
	}
}
