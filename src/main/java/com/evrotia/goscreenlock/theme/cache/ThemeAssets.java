/*
 * Opens an asset file that belongs to another installed package, going through PackageManager to
 * that package's Resources and then its AssetManager.
 */
package com.evrotia.goscreenlock.theme.cache;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Utility class to wrap theme assets
 */
public final class ThemeAssets {

	public static InputStream openAssetStream(Context context, String pkg, String path) {
		InputStream st = null;
		// Returns null if any argument is null or the package or asset can't be found or opened;
		// otherwise the caller owns the open stream and must close it.
		if (context != null && pkg != null && path != null) {
			try {

				PackageManager packageManager = null;

				packageManager = context.getPackageManager();
				st = packageManager.getResourcesForApplication(pkg).getAssets().open(path);


			} catch (PackageManager.NameNotFoundException ex) {
				ex.printStackTrace();
				String lo = "NameNotFoundException for " + pkg;
			} catch (IOException ex) {
				ex.printStackTrace();
				String o = "IOException for " + pkg;
			} catch (Exception ex){
				ex.printStackTrace();
				String o = "Exception for " + pkg;
			}
		}
		return st;
	}
}
