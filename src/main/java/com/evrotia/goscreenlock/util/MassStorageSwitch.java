package com.evrotia.goscreenlock.util;

import android.content.Context;

import com.evrotia.goscreenlock.keyguard.AppContextHolder;

/**
 * USB mass storage of the SD card, the "massstorage" quick switch. It goes through StorageManager's
 * hidden members of early Android; where the platform no longer has the feature they do nothing,
 * so the switch reports off and a change has no effect.
 */
public final class MassStorageSwitch {

	public static boolean isEnabled() {
		return Boolean.TRUE.equals(invoke("isUsbMassStorageEnabled"));
	}

	public static void setEnabled(boolean enabled) {
		invoke(enabled ? "enableUsbMassStorage" : "disableUsbMassStorage");
	}

	// Reflection, because the members are hidden and may be missing or blocked on a device.
	private static Object invoke(String name) {
		Context context = AppContextHolder.appContext;
		if (context == null) {
			return null;
		}
		try {
			Object storage = context.getSystemService(Context.STORAGE_SERVICE);
			return storage.getClass().getMethod(name).invoke(storage);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
