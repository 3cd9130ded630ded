/*
 * Runs a single download for DownLoadService as an AsyncTask. onPreExecute recreates the empty
 * target file on the main thread. download then, in the background, opens a direct or proxied
 * HttpURLConnection and streams the body into that file. onPostExecute broadcasts the outcome and
 * hands control back to the service queue. The outcome comes from the success field, which
 * failures along the way clear, not from the value download returns.
 */
package com.evrotia.goscreenlock.util.net;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

final class DownLoadTask extends AsyncTask {

	public String packageName = null;
	public String filePath = null;
	public String url = null;
	public String fileName = null;
	public int state = 1;
	private HttpURLConnection connection = null;
	private InputStream input = null;
	private FileOutputStream output = null;
	private File target = null;
	/**
	 * Owning service, whose tasks map, busy flag and queue this task updates when it finishes.
	 */
	final DownLoadService service;
	/**
	 * Starts true; each failure path in download sets it to false.
	 */
	private boolean success = true;

	@Override
	protected final Object doInBackground(final Object... params) {
		return this.download();
	}

	@Override
	protected final void onPostExecute(final Object result) {
		super.onPostExecute((Boolean) result);
		final String msg = "onPostExecute " + packageName;
		final Intent intent = new Intent("DOWNLOAD_BROCAST_ACTION");
		// Receivers read the state under the key "DOWLOAD_STATE" exactly as written: 0 for
		// success, 1 for failure.
		if (success) {
			intent.putExtra("DOWLOAD_STATE", 0);
		} else {
			intent.putExtra("DOWLOAD_STATE", 1);
			final String failed = "fail " + packageName;
			// A failed file is removed, or DownLoadService would refuse every later try.
			target.delete();
		}
		intent.putExtra("DOWNLOAD_PACKAGE_NAME", this.packageName);
		intent.putExtra("DOWNLOAD_FILE_NAME", this.fileName);
		service.sendBroadcast(intent);

		// Order matters: removing the entry lets the same package be requested again, and busy
		// must be false before processQueue or the next task would not start.
		synchronized (this) {
			service.tasks.remove(packageName);
			service.busy = false;
			service.processQueue();
		}
	}

	DownLoadTask(final DownLoadService service) {
		super();
		this.service = service;
	}

	/**
	 * Must be called before execute, since onPreExecute builds the target path from filePath and
	 * fileName.
	 */
	public final void setup(final String packageName, final String filePath, final String url,
			final String fileName) {
		this.packageName = packageName;
		this.filePath = filePath;
		this.url = url;
		this.fileName = fileName;
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Runs before doInBackground, so the target file exists and is empty when writing starts.
		target = DownLoadService.prepareFile(filePath + fileName);
	}

	private Boolean download() {
		try {
			// Without WiFi or mobile the task fails at once, before any connection is opened.
			final boolean result = DownLoadService.isNetworkAvailable(service.getApplicationContext());
			if (!result) {
				success = false;
				return false;
			}
			// mUrl may have a different host from url when the download-host property is set.
			final URL mUrl = DownLoadService.downloadUrl(url);
			String temUrl = url;
			// mobile network with a configured APN proxy
			final Context context = service.getApplicationContext();
			final NetworkInfo activeInfo = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			// True only when the active network is mobile and a proxy host is configured, either
			// for this context or as the default.
			final boolean isGprs = activeInfo != null
					&& activeInfo.getType() == ConnectivityManager.TYPE_MOBILE
					&& (Proxy.getDefaultHost() != null || Proxy.getHost(context) != null);

			if (isGprs) {
				final TelephonyManager tm = (TelephonyManager) service.getApplicationContext()
						.getSystemService(Context.TELEPHONY_SERVICE);
				final String provider = tm.getSimOperator();
				// Stays -1 when the SIM operator string matches none of the prefixes below; -1
				// still takes the proxy path.
				int providerType = -1;
				if (provider != null) {
					if (provider.startsWith("46000") || provider.startsWith("46002")) {
						providerType = 0;
					} else if (provider.startsWith("46001")) {
						providerType = 1;
					} else if (provider.startsWith("46003")) {
						providerType = 2;
					}
				}

				// every operator but type 1 goes through the proxy
				if (providerType != 1) {
					// Host and port come from the same source: the context's proxy settings when
					// it has a host, otherwise the defaults.
					final String contextHost = Proxy
							.getHost(service.getApplicationContext());
					final String proxyHost = contextHost != null ? contextHost : Proxy.getDefaultHost();
					final int port = contextHost != null ? Proxy.getPort(service.getApplicationContext())
							: Proxy.getDefaultPort();
					final java.net.Proxy p = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(
							proxyHost, port));
					connection = (HttpURLConnection) mUrl.openConnection(p);
					connection.setConnectTimeout(60000);
					connection.setReadTimeout(60000);
					// The proxied path uses 60 s timeouts and 4096-byte chunks; the direct paths
					// use 45 s.
					connection.setChunkedStreamingMode(4096);
				} else {
					connection = (HttpURLConnection) mUrl.openConnection();
					connection.setConnectTimeout(45000);
					connection.setReadTimeout(45000);
				}
			} else {
				connection = (HttpURLConnection) mUrl.openConnection();
				connection.setConnectTimeout(45000);
				connection.setReadTimeout(45000);

			}


			connection.setDoInput(true);
			// getResponseCode sends the request; any status other than 200 fails the download and
			// leaves the empty file to be deleted.
			final int response = connection.getResponseCode();
			final boolean requestOk = response == HttpURLConnection.HTTP_OK;
			if (!requestOk) {
				success = false;
				return false;
			}
			input = connection.getInputStream();
			final byte[] buffer = new byte[4 * 1024];
			int count = 0;
			// Opened without append, so the file is overwritten from the start.
			output = new FileOutputStream(target, false);
			while (true) {
				count = input.read(buffer);
				// read returns -1 at the end of the stream, which ends the copy.
				if (count <= 0) {
					break;
				}
				output.write(buffer, 0, count);

			}
		}

		catch (final Exception e) {
			e.printStackTrace();
			success = false;
		} finally {
			// Runs on every path, including the early returns; a failed close also marks the
			// download as failed.
			if (connection != null) {
				connection.disconnect();

			}
			if (input != null) {
				try {
					input.close();
				} catch (final IOException e) {
					e.printStackTrace();
					success = false;

				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (final IOException e) {
					e.printStackTrace();
					success = false;

				}
			}
		}
		// onPostExecute reports from success, not from this value.
		return true;
	}

}
