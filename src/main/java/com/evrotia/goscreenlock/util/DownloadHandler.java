/*
 * Handles the what codes that DownloadRunnable sends. Each message rebuilds the file's
 * notification and posts it under fileName.hashCode(), so every update replaces that file's
 * previous one. While the service's notificationManager is null, all messages are dropped.
 */
package com.evrotia.goscreenlock.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.evrotia.goscreenlock.pro.R;

import java.io.File;

/**
 * Shows each download of GoDownloadService as a notification: its progress, then a tap that installs
 * the file, or the failure. Messages carry {fileName, file} in obj and the percentage in arg1.
 */
final class DownloadHandler extends Handler {

	static final int MSG_PROGRESS = 0;
	static final int MSG_DONE = 1;
	static final int MSG_FAILED = 2;

	final GoDownloadService service;

	DownloadHandler(GoDownloadService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (service.notificationManager == null) {
			return;
		}
		Object[] args = (Object[]) msg.obj;
		String fileName = (String) args[0];
		int icon;
		String title;
		String text = null;
		// Progress and failure keep this tap intent with an empty Intent; only MSG_DONE replaces
		// it.
		PendingIntent contentIntent = PendingIntent.getActivity(service, 0, new Intent(), 0);
		int flags = Notification.FLAG_AUTO_CANCEL;
		switch (msg.what) {
			case MSG_PROGRESS:
				icon = android.R.drawable.stat_sys_download;
				title = service.getString(R.string.download_running, fileName);
				text = msg.arg1 + "%";
				// Assigned rather than OR-ed in, so the progress notification stays ongoing and is
				// not auto-cancelled by a tap.
				flags = Notification.FLAG_ONGOING_EVENT;
				break;
			case MSG_DONE:
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile((File) args[1]), "application/vnd.android.package-archive");
				install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				icon = android.R.drawable.stat_sys_download_done;
				title = service.getString(R.string.download_done, fileName);
				// Using the file's hash as request code keeps each file's pending install intent
				// apart from other files'.
				contentIntent = PendingIntent.getActivity(service, fileName.hashCode(), install,
						PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			// MSG_FAILED and any unknown code end here, with no text under the title.
			default:
				icon = android.R.drawable.stat_notify_error;
				title = service.getString(R.string.download_failed, fileName);
				break;
		}
		Notification notify = new Notification(icon, title, System.currentTimeMillis());
		notify.setLatestEventInfo(service, title, text, contentIntent);
		notify.flags = notify.flags | flags;
		service.notificationManager.notify(fileName.hashCode(), notify);
	}
}
