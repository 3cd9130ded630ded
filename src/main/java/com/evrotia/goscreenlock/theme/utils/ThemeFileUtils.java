package com.evrotia.goscreenlock.theme.utils;

import java.io.File;

public final class ThemeFileUtils {

	/**
	 * True when path names an existing, non-empty file (not a folder).
	 */
	public static boolean isValidFile(String path) {
		File file = new File(path);
		return file.isFile() && file.length() > 0;
	}
}
