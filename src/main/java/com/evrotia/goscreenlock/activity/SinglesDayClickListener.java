/*
 * Starts the launcher download through a new LauncherDownloader, then closes the activity whatever
 * the download call does.
 */
package com.evrotia.goscreenlock.activity;

import android.view.View;

import com.evrotia.goscreenlock.util.LauncherDownloader;

final class SinglesDayClickListener implements View.OnClickListener {

	final SinglesDayActivity activity;

	SinglesDayClickListener(SinglesDayActivity paramSinglesDayActivity) {
		activity = paramSinglesDayActivity;
	}

	@Override
	public final void onClick(View paramView) {
		new LauncherDownloader(activity).downloadLauncherEx576();
		activity.finish();
	}

}
