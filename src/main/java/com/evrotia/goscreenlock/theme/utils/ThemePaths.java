/*
 * A fixed theme folder under external storage, computed once when the class loads.
 */
package com.evrotia.goscreenlock.theme.utils;

import android.os.Environment;

public final class ThemePaths {
	public final static String storageRoot=Environment.getExternalStorageDirectory().getPath();
	public final static String themeRoot=storageRoot+"/GOLocker/gotheme/";
}
