/*
 * Holds the golocker directory on external storage, built once at class load with a trailing slash
 * so that file names can be appended directly.
 */
package com.evrotia.goscreenlock.util;

import android.os.Environment;

public final class StoragePaths
{
	public static final String golockerDirectory = Environment.getExternalStorageDirectory()
			+ "/golocker/";
}
