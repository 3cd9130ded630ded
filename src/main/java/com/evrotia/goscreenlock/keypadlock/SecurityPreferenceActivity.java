/*
 * Shows and changes the lock settings held in the default shared preferences. onCreate hands every
 * clickable row to one SecurityPreferenceClickListener built on this activity, and onViewClicked
 * dispatches by view id. refresh repaints the summaries and check boxes from the preferences; it
 * runs on each resume, after each toggle, after lock type 0 is picked, after every choose-screen
 * result and when the email dialog closes. A picked dialog position is mapped through LOCK_TYPES
 * to a stored type, and a choose-screen result of 104 with data opens an email dialog with the new
 * secret.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.pro.R;

/**
 * The security settings: lock type (none, PIN, pattern, gesture), pattern visible, PIN key
 * feedback and the recovery email. Picking a lock type starts its choose screen; a newly chosen
 * lock (result 104) offers to mail its secret to the recovery address.
 */
public class SecurityPreferenceActivity extends Activity {

	/**
	 * Request code for every choose screen; onActivityResult opens the email dialog only for
	 * results carrying it.
	 */
	private static final int REQUEST_CHOOSE_LOCK = 1;

	/** Stored pref_key_lock_type values, in the order of R.array.security_lock_types. */
	private static final int[] LOCK_TYPES = { 0, 2, 1, 5 };

	/**
	 * Set in onCreate, so refresh and the click handlers must not run before it.
	 */
	private SharedPreferences prefs = null;

	private TextView lockTypeSummary = null;

	private CheckBox patternVisibleCheck = null;

	private CheckBox pinFeedbackCheck = null;

	private TextView emailSummary = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LockStore.initPaths(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		setContentView(R.layout.security_preference);
		SecurityPreferenceClickListener listener = new SecurityPreferenceClickListener(this);

		// The back arrow and the title text share the listener, and onViewClicked closes the
		// screen for both.
		LinearLayout titleView = (LinearLayout) findViewById(R.id.go_lock_security_title);
		titleView.findViewById(R.id.go_lock_back_title_image).setOnClickListener(listener);
		TextView backTitle = (TextView) titleView.findViewById(R.id.go_lock_back_tile_text);
		backTitle.setText(R.string.security_lock_title);
		backTitle.setOnClickListener(listener);

		findViewById(R.id.security_lock_type).setOnClickListener(listener);
		findViewById(R.id.security_pattern_visible).setOnClickListener(listener);
		findViewById(R.id.security_pin_feedback).setOnClickListener(listener);
		findViewById(R.id.security_email).setOnClickListener(listener);
		lockTypeSummary = (TextView) findViewById(R.id.security_lock_type_summary);
		patternVisibleCheck = (CheckBox) findViewById(R.id.security_pattern_visible_check);
		pinFeedbackCheck = (CheckBox) findViewById(R.id.security_pin_feedback_check);
		emailSummary = (TextView) findViewById(R.id.security_email_summary);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on resume picks up changes made while another screen was on top.
		refresh();
	}

	private void refresh() {
		// lockTypeIndex always returns a position inside LOCK_TYPES, so this lookup stays in range
		// as long as R.array.security_lock_types has at least that many entries.
		int index = lockTypeIndex();
		lockTypeSummary.setText(getResources().getStringArray(R.array.security_lock_types)[index]);
		// Both checks default to true when the key was never written, the same default toggle
		// flips from.
		patternVisibleCheck.setChecked(prefs.getBoolean(getString(R.string.go_lock_pattern_visible_key), true));
		pinFeedbackCheck.setChecked(prefs.getBoolean(getString(R.string.go_lock_pin_feedback_key), true));
		String email = prefs.getString("pref_key_security_email", null);
		// A stored empty string counts as no address, like a missing key.
		if (email == null || email.length() == 0)
			emailSummary.setText(R.string.security_email_none);
		else
			emailSummary.setText(email);
	}

	/**
	 * Position of the stored lock type in R.array.security_lock_types; unknown values count as
	 * none.
	 */
	private int lockTypeIndex() {
		// Example: a stored 5 matches LOCK_TYPES[3], so position 3 is shown; a stored 3 matches
		// nothing and falls back to position 0.
		int type = prefs.getInt("pref_key_lock_type", 0);
		for (int i = 0; i < LOCK_TYPES.length; i++)
			if (LOCK_TYPES[i] == type)
				return i;
		return 0;
	}

	void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.go_lock_back_title_image:
		case R.id.go_lock_back_tile_text:
			finish();
			break;
		case R.id.security_lock_type:
			// The dialog preselects the current type; picking position 1 calls chooseLockType(2),
			// which starts ChooseLockPassword, and picking the current type again still runs it.
			new AlertDialog.Builder(this)
					.setTitle(R.string.security_lock_type)
					.setSingleChoiceItems(R.array.security_lock_types, lockTypeIndex(),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									chooseLockType(LOCK_TYPES[which]);
								}
							}).show();
			break;
		case R.id.security_pattern_visible:
			toggle(R.string.go_lock_pattern_visible_key);
			break;
		case R.id.security_pin_feedback:
			toggle(R.string.go_lock_pin_feedback_key);
			break;
		case R.id.security_email:
			// Stores the address; the gesture image goes along when a gesture is the lock.
			boolean gesture = prefs.getInt("pref_key_lock_type", 0) == 5;
			// The dismiss listener refreshes so a newly stored address shows at once;
			// createEmailDialog must return a non-null dialog here.
			EmailDialogFactory.createEmailDialog(this,
					getString(R.string.security_email_subject),
					gesture ? getString(R.string.security_email_gesture_body) : null,
					gesture).setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							refresh();
						}
					});
			break;
		default:
			break;
		}
	}

	private void toggle(int keyId) {
		String key = getString(keyId);
		// A never-set key reads as true and so becomes false on the first tap; commit writes
		// synchronously, so refresh reads the new value.
		prefs.edit().putBoolean(key, !prefs.getBoolean(key, true)).commit();
		refresh();
	}

	/**
	 * 0 removes the lock at once; the others open their choose screen.
	 */
	void chooseLockType(int type) {
		Class<?> screen = null;
		switch (type) {
		// Type 0 needs no screen: LockStore.clearLock runs, the stored type becomes 0 and the
		// summary is repainted right here.
		case 0:
			LockStore.clearLock();
			prefs.edit().putInt("pref_key_lock_type", 0).commit();
			refresh();
			return;
		case 1:
			screen = ChooseLockPattern.class;
			break;
		case 2:
			screen = ChooseLockPassword.class;
			break;
		case 5:
			screen = ChooseLockGesture.class;
			break;
		// Any other value starts nothing and leaves the settings unchanged.
		default:
			return;
		}
		// The stored type is not written here; the refresh after the result shows whatever the
		// choose screen left in the preferences.
		startActivityForResult(new Intent(this, screen), REQUEST_CHOOSE_LOCK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled screen, any other result code or a missing Intent skips the dialog and only
		// refreshes.
		if (requestCode == REQUEST_CHOOSE_LOCK && resultCode == 104 && data != null) {
			// Type 5 sends the gesture text; any other type formats the password extra into the
			// body, passing null when that extra is missing.
			int type = data.getIntExtra("lock_type", 0);
			String body = type == 5 ? getString(R.string.security_email_gesture_body)
					: getString(R.string.security_email_body, data.getStringExtra("password"));
			EmailDialogFactory.createEmailDialog(this,
					getString(R.string.security_email_subject), body, type == 5);
		}
		refresh();
	}
}
