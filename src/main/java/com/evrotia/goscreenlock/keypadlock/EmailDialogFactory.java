/*
 * Builds and shows the send-email dialog. It prefills the address field with the value
 * EmailDialogClickListener last stored under pref_key_security_email, and attaches one shared
 * listener to both buttons.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;

import com.evrotia.goscreenlock.pro.R;

public final class EmailDialogFactory {

	public static Dialog createEmailDialog(Activity activity, String subject,
			String message, boolean attachImage) {
		Dialog dialog = new KeyguardDialog(
				activity);
		dialog.setContentView(R.layout.send_email_dlg_view);

		EditText editText = (EditText) dialog
				.findViewById(R.id.email);
		// Before any address has been saved the default is null, so the field starts with no text.
		editText.setText(PreferenceManager.getDefaultSharedPreferences(
				activity).getString(
				"pref_key_security_email", null));
		Button noButton = (Button) dialog.findViewById(R.id.no);
		Button yesButton = (Button) dialog.findViewById(R.id.yes);

		EmailDialogClickListener listener = new EmailDialogClickListener(dialog,
				editText, activity, subject, message, attachImage);
		yesButton.setOnClickListener(listener);
		noButton.setOnClickListener(listener);
		// The dialog is already showing when it is returned.
		dialog.show();
		return dialog;
	}
}
