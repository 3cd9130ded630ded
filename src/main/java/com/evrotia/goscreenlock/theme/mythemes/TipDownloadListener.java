/*
 * Starts a download when the tip dialog's download button is pressed, but only while
 * MyThemes.instance exists. On the default channel startDownload gets a null URL; on any other
 * channel it gets getNewVersionUrl. The downloader is detached right after starting.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.content.DialogInterface;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.util.LauncherDownloader;

final class TipDownloadListener implements DialogInterface.OnClickListener {
	final ThemeManageLayout owner;

	TipDownloadListener(ThemeManageLayout owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (MyThemes.instance != null) {
			LauncherDownloader downloader = new LauncherDownloader(MyThemes.instance);
			if (LauncherDownloader.isDefaultChannel()) {
				downloader.startDownload(null);
			} else {
				downloader.startDownload(KeyguardSettings.getInstance().getNewVersionUrl());
			}
			downloader.detach();
		}
	}
}
