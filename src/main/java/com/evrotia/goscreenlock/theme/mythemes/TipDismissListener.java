/*
 * Dismisses whatever dialog the owning ThemeManageLayout currently holds in updateDialog, not the
 * dialog argument it receives.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.content.DialogInterface;

final class TipDismissListener implements DialogInterface.OnClickListener {
	final ThemeManageLayout owner;

	TipDismissListener(ThemeManageLayout owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		owner.updateDialog.dismiss();
	}
}
