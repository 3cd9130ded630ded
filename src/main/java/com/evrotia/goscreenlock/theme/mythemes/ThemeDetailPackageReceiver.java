/*
 * Receiver that closes the ThemeDetailActivity when a broadcast's data string contains the theme
 * package prefix. Before closing, it flags the MyThemes list for a refresh.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ThemeDetailPackageReceiver extends BroadcastReceiver {
	final ThemeDetailActivity activity;

	ThemeDetailPackageReceiver(ThemeDetailActivity a) {
		activity = a;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String pkg = intent.getDataString();
		// A null data string is ignored. contains matches any data string that includes the
		// prefix, including longer package names.
		if (pkg != null && pkg.contains("com.evrotia.goscreenlock.theme")) {
			// MyThemes.instance may not exist, so the refresh flag is set only when it does. The
			// activity is finished either way.
			if(MyThemes.instance != null){
				MyThemes.instance.markPendingRefresh();
			}
			activity.finish();
		}
	}
}
