/*
 * Dialog button handler that opens the theme store for the activity's current theme package,
 * whichever button was pressed.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.content.DialogInterface;

final class ThemeDetailConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	final ThemeDetailActivity activity;

	ThemeDetailConfirmListener(ThemeDetailActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// themePackage is read when the button is pressed, so it reflects the activity's value at
		// that moment, not at construction.
		ThemeDetailActivity.openThemeStore(activity, activity.themePackage);
	}
}
