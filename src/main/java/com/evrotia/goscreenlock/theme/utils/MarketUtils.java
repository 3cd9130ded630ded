package com.evrotia.goscreenlock.theme.utils;

import android.content.Context;

public final class MarketUtils {

	/**
	 * Users in China have no Google Play, so they are sent to the GO store instead.
	 */
	public static boolean shouldUseGoStore(Context context) {
		return AppUtils.isChineseUser(context);
	}

	/**
	 * Opens url in Google Play; false when that fails.
	 */
	public static boolean openMarket(Context context, String url) {
		return AppUtils.openInMarket(context, url);
	}
}
