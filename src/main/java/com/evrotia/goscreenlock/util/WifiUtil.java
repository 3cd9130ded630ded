/*
 * Reports whether Wi-Fi is enabled by asking the system WifiManager; DeviceUtil's wifi switch
 * reads this.
 */
package com.evrotia.goscreenlock.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public final class WifiUtil {

	public static boolean isWifiEnabled2(Context context) {
		final WifiManager wifiMNRR = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return wifiMNRR.isWifiEnabled();
	}

}
