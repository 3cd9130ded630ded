/*
 * Starts a background download for each start request. onCreate makes sure the download directory
 * on external storage exists. onStartCommand reads the URL and file name extras and hands them to
 * a new DownloadRunnable thread.
 */
package com.evrotia.goscreenlock.util;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;

public class GoDownloadService extends Service
{

	final String downloadDir = Environment.getExternalStorageDirectory() + "/GoLocker/download/";

	NotificationManager notificationManager = null;
	Handler handler = new DownloadHandler(this);


	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	private final int statusIdle = 0;
	private final int statusDone = 1;

	@Override
	public void onCreate()
	{
		super.onCreate();
		try
		{

			File fileDir = new File(downloadDir);
			if (!fileDir.exists())
			{
				fileDir.mkdirs();
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A null intent, or a missing or blank downloadUrl or downloadFileName extra, starts
		// nothing. Every path returns the default start mode from the superclass.
		if (intent == null)
		{
			return super.onStartCommand(intent, flags, startId);
		}

		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String downloadUrlStr = intent.getStringExtra("downloadUrl");
		String downloadFileName = intent.getStringExtra("downloadFileName");
		if (downloadUrlStr == null || "".equals(downloadUrlStr.trim()))
		{
			return super.onStartCommand(intent, flags, startId);
		}
		if (downloadFileName == null || "".equals(downloadFileName.trim()))
		{
			return super.onStartCommand(intent, flags, startId);
		}
		// Each valid request gets its own thread, so repeated requests run at the same time.
		new Thread(new DownloadRunnable(this, downloadUrlStr, downloadFileName)).start();

		return super.onStartCommand(intent, flags, startId);
	}

}
