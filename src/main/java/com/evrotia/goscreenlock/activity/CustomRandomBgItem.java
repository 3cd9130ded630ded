/*
 * Holds one background choice: a resource id with its Resources, or a file path, chosen by
 * fromFile. pendingSelect is a one-shot flag that the gallery adapter consumes.
 */
package com.evrotia.goscreenlock.activity;

import android.content.res.Resources;

final class CustomRandomBgItem {

	final ChooseCustomRandomBg owner;

	String title;

	int resId;

	Resources resources;

	String filePath;

	boolean fromFile;

	boolean pendingSelect;

	private CustomRandomBgItem(ChooseCustomRandomBg paramChooseCustomRandomBg) {
		owner = paramChooseCustomRandomBg;
	}

	CustomRandomBgItem(ChooseCustomRandomBg paramChooseCustomRandomBg, byte dummy) {
		this(paramChooseCustomRandomBg);
	}

}
