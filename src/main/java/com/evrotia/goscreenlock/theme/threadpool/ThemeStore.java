package com.evrotia.goscreenlock.theme.threadpool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evrotia.goscreenlock.theme.cache.ThemeBitmapLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches featured-theme preview images. requestBitmap runs on the loader's task thread: it
 * downloads the loader's thumb URL (getThumbName) into its folder (getWallpaperName) under its
 * file name (getIconName), then gives the loader the bitmap and notifies its listeners. A
 * failed fetch leaves no file and tells no one.
 */
public final class ThemeStore {
	private static ThemeStore instance = null;

	public static synchronized ThemeStore getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeStore();
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}

	public void requestBitmap(ThemeBitmapLoader loader) {
		String url = loader.getThumbName();
		if (url == null || loader.getWallpaperName() == null || loader.getIconName() == null) {
			return;
		}
		File file = new File(loader.getWallpaperName(), loader.getIconName());
		// Written aside first, so that a broken download never stands as the image.
		File part = new File(file.getPath() + ".part");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return;
			}
			file.getParentFile().mkdirs();
			InputStream in = null;
			OutputStream out = null;
			try {
				in = conn.getInputStream();
				out = new FileOutputStream(part);
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} finally {
					try {
						if (in != null) {
							in.close();
						}
					} finally {
						conn.disconnect();
					}
				}
			}
			if (!part.renameTo(file)) {
				part.delete();
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			part.delete();
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap != null) {
			loader.setBitmap(bitmap);
			loader.notifyFlags(16);
		}
	}
}
