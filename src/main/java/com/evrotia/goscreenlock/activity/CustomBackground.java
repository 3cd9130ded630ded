package com.evrotia.goscreenlock.activity;

import android.net.Uri;

import java.io.File;

/**
 * The file the crop screen writes the user's own background to. The lock screen's background
 * type 2 and the call-in window's type 1 both show it, so a new crop from either setting changes
 * both.
 */
final class CustomBackground {

	static final String PATH = "/data/data/com.evrotia.goscreenlock.pro/custombg.png";

	static final Uri CROP_OUTPUT = Uri.fromFile(new File(PATH));

	private CustomBackground() {
	}
}
