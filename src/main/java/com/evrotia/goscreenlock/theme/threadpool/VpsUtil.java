package com.evrotia.goscreenlock.theme.threadpool;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * The "vps" value of the statistics head: the device that reports, as
 * id#model#Android API level#width*height (pixels).
 */
public final class VpsUtil {
	public static String getVps(Context context, String launcherId) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return launcherId + "#" + Build.MODEL + "#" + Build.VERSION.SDK_INT + "#" + dm.widthPixels
				+ "*" + dm.heightPixels;
	}
}
