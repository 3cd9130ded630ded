package com.evrotia.goscreenlock.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Puts the system's locale back into the resources of a context, e.g. after a theme changed it.
 */
public final class LocaleUtil {

	public static void apply(Context context) {
		Resources res = context.getResources();
		Configuration config = res.getConfiguration();
		Locale locale = Locale.getDefault();
		if (!locale.equals(config.locale)) {
			Configuration updated = new Configuration(config);
			updated.locale = locale;
			res.updateConfiguration(updated, res.getDisplayMetrics());
		}
	}
}
