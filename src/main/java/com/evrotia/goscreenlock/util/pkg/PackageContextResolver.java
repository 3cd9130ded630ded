package com.evrotia.goscreenlock.util.pkg;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Zip (.go) themes: theme package archives kept as files in baseDir instead of being installed.
 * Their resources and assets are read through an AssetManager opened over the file.
 */
public final class PackageContextResolver {

	/** Folder of the zip theme files, ending with '/'. */
	public static String baseDir = "/data/data/com.evrotia.goscreenlock.pro/GOLocker/ZipTheme/";

	private PackageContextResolver() {
	}

	/**
	 * Adds the archive to a new AssetManager (addAssetPath is not public, hence reflection).
	 * Returns the cookie of the archive, or 0 when it cannot be read.
	 */
	private static int addArchive(AssetManager assets, String path) {
		if (path == null || !new File(path).isFile()) {
			return 0;
		}
		try {
			Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
			return ((Integer) addAssetPath.invoke(assets, path)).intValue();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	private static AssetManager newAssetManager() {
		try {
			return AssetManager.class.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Resources of the zip theme at path, measured like the given context's; null when the file is
	 * missing or is not a package archive.
	 */
	public static Resources loadResources(Context context, String path) {
		AssetManager assets = newAssetManager();
		if (assets == null || addArchive(assets, path) == 0) {
			return null;
		}
		Resources base = context.getResources();
		return new Resources(assets, base.getDisplayMetrics(), base.getConfiguration());
	}

	/**
	 * A context whose resources and assets are the zip theme's. When the file cannot be opened,
	 * the given context is returned, as the skin manager falls back to the app's own assets.
	 */
	public static Context getPackageContext(Context context, String path) {
		final Resources resources = loadResources(context, path);
		if (resources == null) {
			return context;
		}
		return new ContextWrapper(context) {
			@Override
			public Resources getResources() {
				return resources;
			}

			@Override
			public AssetManager getAssets() {
				return resources.getAssets();
			}
		};
	}

	/**
	 * Paths of the files in baseDir, each a candidate zip theme; empty when there are none.
	 */
	public static String[] getPackageNames() {
		ArrayList paths = new ArrayList();
		File[] files = new File(baseDir).listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					paths.add(files[i].getPath());
				}
			}
		}
		return (String[]) paths.toArray(new String[paths.size()]);
	}

	/**
	 * The package name that the zip theme at path declares in its manifest, or null when the file
	 * is not a package archive.
	 */
	public static String resolveThemeName(String path) {
		AssetManager assets = newAssetManager();
		if (assets == null) {
			return null;
		}
		String packageName = null;
		try {
			int cookie = addArchive(assets, path);
			if (cookie != 0) {
				XmlResourceParser parser = assets.openXmlResourceParser(cookie,
						"AndroidManifest.xml");
				int event;
				while ((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
					if (event == XmlResourceParser.START_TAG
							&& "manifest".equals(parser.getName())) {
						packageName = parser.getAttributeValue(null, "package");
						break;
					}
				}
				parser.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			assets.close();
		}
		return packageName;
	}

	/**
	 * Path of the zip theme in baseDir whose package is pkg, or null when there is none.
	 */
	public static String getAssetsPath(String pkg) {
		if (pkg == null) {
			return null;
		}
		String[] paths = getPackageNames();
		for (int i = 0; i < paths.length; i++) {
			if (pkg.equals(resolveThemeName(paths[i]))) {
				return paths[i];
			}
		}
		return null;
	}
}
