/*
 * run sends 0 % at once, then progress every five points while it copies the response, and finally
 * MSG_DONE or MSG_FAILED with the target file. Each message goes through send to the service's
 * handler, which turns it into the notification.
 */
package com.evrotia.goscreenlock.util;

import android.os.Message;

import com.evrotia.goscreenlock.util.net.DownLoadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Fetches one URL into the service's download folder as fileName + ".apk", telling the service's
 * handler of its progress and of the result.
 */
final class DownloadRunnable implements Runnable {

	final GoDownloadService service;
	final String url;
	final String fileName;

	DownloadRunnable(GoDownloadService service, String url, String fileName) {
		this.service = service;
		this.url = url;
		this.fileName = fileName;
	}

	public final void run() {
		File target = new File(service.downloadDir, fileName + ".apk");
		send(DownloadHandler.MSG_PROGRESS, 0, null);
		HttpURLConnection connection = null;
		InputStream input = null;
		OutputStream output = null;
		boolean success = false;
		try {
			connection = (HttpURLConnection) DownLoadService.downloadUrl(url).openConnection();
			connection.setConnectTimeout(45000);
			connection.setReadTimeout(45000);
			// Any other status skips the copy: success stays false and no file is opened.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				long total = connection.getContentLength();
				target.getParentFile().mkdirs();
				input = connection.getInputStream();
				output = new FileOutputStream(target, false);
				byte[] buffer = new byte[4096];
				long done = 0;
				int lastPercent = 0;
				int count;
				while ((count = input.read(buffer)) > 0) {
					output.write(buffer, 0, count);
					done += count;
					// done*100 is computed as a long. With total 1,000,000, 60,000 bytes give 6 %,
					// which is sent, and the next report comes at 11 %. Without a content length,
					// percent stays 0.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					// Only every 5 % reaches the notification.
					if (percent >= lastPercent + 5) {
						lastPercent = percent;
						send(DownloadHandler.MSG_PROGRESS, percent, null);
					}
				}
				// When the server gave no length, any complete read counts as success; a stream
				// that ends short of the given length fails, and its file is deleted below.
				success = total <= 0 || done == total;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed close may leave the file incomplete, so the download fails too.
				success = false;
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		if (!success) {
			target.delete();
		}
		send(success ? DownloadHandler.MSG_DONE : DownloadHandler.MSG_FAILED, 0, target);
	}

	private void send(int what, int percent, File file) {
		Message msg = service.handler.obtainMessage(what, percent, 0, new Object[] { fileName, file });
		service.handler.sendMessage(msg);
	}
}
