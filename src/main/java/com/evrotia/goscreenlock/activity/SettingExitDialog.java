/*
 * Alert dialog that handles keys as usual, and after any key press finishes the setting activity
 * when exitOnBack is true.
 */
package com.evrotia.goscreenlock.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;

final class SettingExitDialog extends AlertDialog {

	final LockScreenSettingActivity activity;

	private boolean exitOnBack = false;

	public SettingExitDialog(LockScreenSettingActivity paramSettingActivity, Context paramContext) {
		super(paramContext);
		activity = paramSettingActivity;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Default key handling runs first, and its result is returned either way.
		boolean result = super.onKeyDown(keyCode, event);
		if (exitOnBack) {
			activity.finish();
		}
		return result;
	}
}
