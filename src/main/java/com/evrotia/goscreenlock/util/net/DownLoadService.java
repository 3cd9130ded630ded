/*
 * Queues file downloads requested through start intents and runs them one at a time. Each request
 * becomes a DownLoadTask stored in tasks under its package name, and that name is appended to
 * pendingQueue. processQueue starts the task at the head of the queue only while busy is false. A
 * finished task removes its entry, clears busy and calls processQueue again, so the queue drains
 * in arrival order. The static helpers check connectivity, map the download address and create the
 * empty target file for a task.
 */
package com.evrotia.goscreenlock.util.net;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownLoadService extends Service {

	/**
	 * Tasks keyed by package name; an entry stays until its task finishes, so a second request for
	 * the same package is refused meanwhile.
	 */
	HashMap tasks = null;
	private ConcurrentLinkedQueue pendingQueue = null;
	/**
	 * Set while a task runs and cleared by that task in onPostExecute; it keeps downloads strictly
	 * one at a time.
	 */
	boolean busy = false;

	@Override
	public IBinder onBind(final Intent arg0) {
		// Binding yields no interface; requests arrive only through start intents.
		return null;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		tasks = new HashMap();
		pendingQueue = new ConcurrentLinkedQueue();
	}

	@Override
	public void onDestroy() {

		tasks.clear();
		pendingQueue.clear();

		super.onDestroy();
	}

	@Override
	public void onStart(final Intent intent, final int startId) {
		// A null intent carries no request, so nothing is queued.
		if (intent == null) {
			return;
		}
		super.onStart(intent, startId);
		synchronized (this) {
			// A null task means a duplicate, an already existing file or a failure while reading
			// the intent, so the queue is not touched.
			final DownLoadTask task = createTask(intent);
			if (task != null) {
				processQueue();
			}
		}

	}

	private DownLoadTask createTask(final Intent intent) {
		try {
			final String pkName = intent.getStringExtra("DOWNLOAD_PACKAGE_NAME");
			final String filePath = intent.getStringExtra("DOWLOAD_FILE_PATH");
			final String downloadUrl = intent.getStringExtra("DOWNLOAD_URL");
			final String fileName = intent.getStringExtra("DOWNLOAD_FILE_NAME");
			// The path is plain concatenation: filePath "/sdcard/x/" with fileName "a.apk" checks
			// "/sdcard/x/a.apk", so filePath must end with a separator.
			if (tasks.get(pkName) == null && !new File(filePath + fileName).exists()) {
				final DownLoadTask task = new DownLoadTask(this);
				task.setup(pkName, filePath, downloadUrl, fileName);
				// The queue holds only keys; the task is looked up in tasks when its turn comes.
				pendingQueue.add(pkName);
				tasks.put(pkName, task);
				return task;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	final void processQueue() {
		synchronized (this) {
			DownLoadTask task = null;
			// While a download runs, new tasks just wait in the queue until the running task calls
			// back here.
			if (!this.busy) {
				if (pendingQueue != null && !pendingQueue.isEmpty()) {
					final String pkName = (String) pendingQueue.poll();
					task = (DownLoadTask) tasks.get(pkName);
					// A key whose task entry is gone is dropped without starting anything.
					if (task != null) {
						busy = true;
						task.execute();
					}
				}
			}
		}
	}

	// true when wifi or the mobile network is connected or connecting
	static boolean isNetworkAvailable(final Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		final NetworkInfo[] infos = cm.getAllNetworkInfo();
		final NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (infos != null) {
			for (int i = 0; i < infos.length; i++) {
				// WiFi is matched by type name across every reported network; the mobile network
				// is checked only if no WiFi is up.
				if (infos[i].getTypeName().equals("WIFI") && infos[i].isConnectedOrConnecting()) {
					return true;
				}
			}
		}
		return mobile != null && mobile.isConnectedOrConnecting();
	}

	/**
	 * The address a download fetches. The setting goscreenlock.url.downloads points the download
	 * hosts at another server: its host stands in for the address's, the path is kept.
	 */
	public static URL downloadUrl(final String url) throws MalformedURLException {
		final URL address = new URL(url);
		final String host = System.getProperty("goscreenlock.url.downloads");
		return host != null ? new URL(new URL(host), address.getFile()) : address;
	}

	public static File prepareFile(final String filePath) {
		final File file = new File(filePath);
		// Any earlier file is deleted and recreated empty, so each download writes from zero
		// bytes.
		if (file.exists()) {
			file.delete();
		}

		if (!file.exists()) {
			try {
				final File floder = file.getParentFile();
				if (floder != null && !floder.exists()) {
					floder.mkdirs();
				}
				// Failures are only printed; the File is returned either way.
				file.createNewFile();
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}

}
