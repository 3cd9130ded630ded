/*
 * Licensing gate for an activity. createDialog builds a non-cancelable alert whose only button
 * closes it and finishes the activity. isAllowed shows that alert and returns false when the
 * stored state is 102. createDialog must run before isAllowed, since dialog starts as null.
 */
package com.evrotia.goscreenlock.pay;

import android.app.Activity;
import android.app.AlertDialog;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;

public final class PayVerificationDialog {
	private AlertDialog dialog = null;
	
	Activity activity = null;
	
	public PayVerificationDialog(Activity owner) {
		activity = owner;
	}

	public final void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(android.R.string.dialog_alert_title);
        builder.setMessage(R.string.pay_verification_dialog_message);
        builder.setPositiveButton(R.string.pay_verification_dialog_ok, new DialogDismissListener(this));
        builder.setCancelable(false);
        dialog = builder.create();
	}
	
	public final boolean isAllowed() {
		boolean result = true;
		// 102: 未授权
		if (KeyguardSettings.getInstance().getLicensingState() == 102) {
			dialog.show();
			result = false;
		}
		
		return result;
	}
}
