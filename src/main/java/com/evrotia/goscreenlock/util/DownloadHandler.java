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
		Notification.Builder builder = new Notification.Builder(service);
		switch (msg.what) {
			case MSG_PROGRESS:
				builder.setSmallIcon(android.R.drawable.stat_sys_download)
						.setContentTitle(service.getString(R.string.download_running, fileName))
						.setProgress(100, msg.arg1, false)
						.setOngoing(true);
				break;
			case MSG_DONE:
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile((File) args[1]), "application/vnd.android.package-archive");
				install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
						.setContentTitle(service.getString(R.string.download_done, fileName))
						.setContentIntent(PendingIntent.getActivity(service, fileName.hashCode(), install,
								PendingIntent.FLAG_UPDATE_CURRENT))
						.setAutoCancel(true);
				break;
			default:
				builder.setSmallIcon(android.R.drawable.stat_notify_error)
						.setContentTitle(service.getString(R.string.download_failed, fileName))
						.setAutoCancel(true);
				break;
		}
		service.notificationManager.notify(fileName.hashCode(), builder.build());
	}
}
