/*
 * Handles the two buttons of the send-email dialog. The no button only dismisses it. The yes
 * button checks the typed address, builds a SEND intent with the subject and an optional body and
 * gesture image, and starts it. It then stores the address in default shared preferences under
 * pref_key_security_email and dismisses the dialog. A rejected address leaves the dialog open and
 * shows a toast.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.utils.ThemePaths;

import java.io.File;
import java.util.regex.Pattern;

final class EmailDialogClickListener implements View.OnClickListener {

	private final Dialog dialog;

	private final EditText emailField;

	private final Activity activity;

	private final String subject;

	private final String body;

	private final boolean attachGesture;

	EmailDialogClickListener(Dialog dialog, EditText editText,
			Activity activity, String subject, String message,
			boolean attachGesture) {
		this.dialog = dialog;
		this.emailField = editText;
		this.activity = activity;
		this.subject = subject;
		this.body = message;
		this.attachGesture = attachGesture;
	}

	public void onClick(View view) {
		if (view.getId() == R.id.no) {
			this.dialog.dismiss();
		} else if (view.getId() == R.id.yes) {
			String emailAddress = this.emailField.getText().toString();
			Pattern validateEmail = Pattern
					.compile("^[A-Za-z0-9._-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}$");
			if (validateEmail.matcher(emailAddress).matches()) {
				Context context = this.activity;
				Intent intent = new Intent("android.intent.action.SEND");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("android.intent.extra.EMAIL",
						new String[] { emailAddress });
				intent.putExtra("android.intent.extra.SUBJECT", subject);
				if (body != null) {
					// The image is attached only when a body is given and attachGesture is set,
					// and the stream switches the type from text/plain to
					// application/octet-stream.
					if (attachGesture) {
						// attach the saved gesture image
						String imagePath = String.valueOf(ThemePaths.storageRoot)
								+ "/GOLocker/gesture.jpg";
						intent.putExtra("android.intent.extra.STREAM",
								Uri.fromFile(new File(imagePath)));
						intent.setType("application/octet-stream");
					} else {
						intent.setType("text/plain");
					}
					intent.putExtra("android.intent.extra.TEXT", body);
				} else {
					intent.setType("text/plain");
				}
				// If no app takes the intent, the toast reports it, but the address is still saved
				// and the dialog is still dismissed.
				try {
					context.startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(context, R.string.no_email_app,
							Toast.LENGTH_SHORT).show();
				}

				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(this.activity);
				if (emailAddress != null
						&& emailAddress.length() != 0) {
					preferences.edit()
							.putString(
									"pref_key_security_email",
									emailAddress).commit();
				}
				this.dialog.dismiss();
			} else {
				Toast.makeText(this.activity, R.string.bad_email,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

}
