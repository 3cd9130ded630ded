/*
 * AlertDialog that keeps a reference to its ThemeManageLayout. Its onKeyDown override only defers
 * to the standard AlertDialog key handling.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;

final class ThemeAlertDialog extends AlertDialog {
	final ThemeManageLayout owner;

	public ThemeAlertDialog(ThemeManageLayout owner, Context context) {
		super(context);
		this.owner = owner;
	}

	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
