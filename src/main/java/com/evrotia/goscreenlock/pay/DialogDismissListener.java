/*
 * Button handler for the pay verification dialog that closes the dialog and then finishes the
 * activity the dialog belongs to.
 */
package com.evrotia.goscreenlock.pay;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener    {

	final PayVerificationDialog owner;
	
	DialogDismissListener(final PayVerificationDialog pvd) {
		owner = pvd;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss(); 
		owner.activity.finish();
	}
}
