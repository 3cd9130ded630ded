/*
 * Negative-button listener for the update dialog. It dismisses the layout's updateDialog field
 * rather than the dialog argument.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.content.DialogInterface;

final class UpdateDismissListener implements DialogInterface.OnClickListener {
	final ThemeManageLayout owner;

	UpdateDismissListener(ThemeManageLayout owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		owner.updateDialog.dismiss();
	}
}
