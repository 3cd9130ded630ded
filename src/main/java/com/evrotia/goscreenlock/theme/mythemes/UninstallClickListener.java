/*
 * Confirming the uninstall dialog sends an ACTION_DELETE intent for the package named in the URI,
 * through the layout's context, so the system uninstall screen opens. It then cancels the
 * confirmation dialog.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UninstallClickListener implements DialogInterface.OnClickListener {
	final ThemeManageLayout owner;

	UninstallClickListener(ThemeManageLayout owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Uri uninstallUri = Uri.parse("package:com.evrotia.goscreenlock");
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
				uninstallUri);
		owner.getContext().startActivity(uninstallIntent);
		dialog.cancel();
	}
}
