/*
 * Activity that sets a PIN in two stages: the user types it, then types it again to confirm. The
 * password type and length limits come from intent extras. Input goes through a
 * DialKeyboardController in number mode, and every text change re-runs updateNextState to set the
 * header and the next button. A matching confirmation saves the PIN through LockStore, records
 * lock type 2 in shared preferences and finishes with result 104 carrying the PIN. A mismatch
 * moves to ConfirmWrong until the text changes. The stage and the first PIN survive recreation
 * through saved instance state.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.pro.R;

public class ChooseLockPassword extends Activity implements TextWatcher,
		View.OnClickListener, TextView.OnEditorActionListener {
	/**
	 * Static, so all instances share it; it posts the delayed header reset.
	 */
	private static Handler handler = new Handler();
	/**
	 * Set true in onDestroy after the views and keyboard are released.
	 */
	boolean destroyed = false;
	/**
	 * Defaults used when the intent lacks the max and min extras.
	 */
	private int maxLength = 16;
	private int minLength = 4;
	private int passwordType = 2;
	private TextView passwordEntry = null;
	private LockPasswordStage stage = LockPasswordStage.Introduction;
	private TextView headerText = null;
	/**
	 * PIN accepted in the Introduction stage, compared with the confirmation entry and kept in
	 * saved state.
	 */
	private String firstPin = null;
	private LinearLayout keyboardLayout = null;
	private DialKeyboardController keyboard = null;
	/**
	 * Stays false in this class, so updateNextState shows each stage's messageId rather than its
	 * headerId.
	 */
	private boolean showHint = false;
	private Button nextButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LockStore.initPaths(this);
		Intent intent = getIntent();
		passwordType = intent.getIntExtra("lockscreen.password_type",
				passwordType);
		minLength = intent.getIntExtra("lockscreen.password_min", minLength);
		maxLength = intent.getIntExtra("lockscreen.password_max", maxLength);

		setContentView(R.layout.choose_lock_password);
		getWindow().setFlags(131072, 131072);

		LinearLayout titleView = (LinearLayout) findViewById(R.id.go_lock_choose_lock_password_title);

		ImageView backTitleIcon = (ImageView) titleView
				.findViewById(R.id.go_lock_back_title_image);
		backTitleIcon.setOnClickListener(this);

		TextView backTitle = (TextView) titleView
				.findViewById(R.id.go_lock_back_tile_text);
		backTitle.setText(R.string.security_lock_title);
		backTitle.setOnClickListener(this);

		nextButton = (Button) findViewById(R.id.next_button);
		nextButton.setOnClickListener(this);

		keyboardLayout = (LinearLayout) findViewById(R.id.locker_keyboard);
		passwordEntry = (TextView) findViewById(R.id.password_entry);
		passwordEntry.setOnEditorActionListener(this);
		passwordEntry.addTextChangedListener(this);
		passwordEntry
				.setOnLongClickListener(new ChooseLockPasswordLongClickListener(
						this));
		keyboard = new DialKeyboardController(this, keyboardLayout,
				passwordEntry);
		keyboard.enterNumberMode();
		headerText = (TextView) findViewById(R.id.headerText);
		keyboardLayout.requestFocus();
		// On recreation the stage comes from onRestoreInstanceState instead; onResume then
		// reapplies whichever stage is current.
		if (savedInstanceState == null) {
			setStage(LockPasswordStage.Introduction);
		}
	}

	protected void onDestroy() {
		passwordEntry = null;
		headerText = null;
		firstPin = null;
		keyboardLayout = null;
		if (keyboard != null) {
			keyboard.release();
			keyboard = null;
		}
		showHint = false;
		nextButton = null;
		destroyed = true;
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
		// Reapplying the current stage refreshes the header and button for the text present on
		// return.
		setStage(stage);
	}

	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("ui_stage", stage.name());
		savedInstanceState.putString("first_pin", firstPin);

	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String stageName = savedInstanceState.getString("ui_stage");
		firstPin = savedInstanceState.getString("first_pin");
		if (stageName != null) {
			// valueOf throws if the saved name is not a LockPasswordStage constant.
			stage = LockPasswordStage.valueOf(stageName);
			setStage(stage);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 58:
			// For request 58, any result other than 103 ends this activity with result 1.
			if (resultCode != 103) {
				setResult(1);
				finish();
			}
		}
	}

	protected final void setStage(LockPasswordStage stage) {
		this.stage = stage;
		updateNextState();

	}

	/**
	 * Returns a message for input that is too short, or null when it is acceptable. Only minLength
	 * is checked: with the default 4, "123" is rejected and "1234" passes.
	 */
	private String validatePassword(String password) {
		String message = null;
		if (password.length() < minLength) {
			message = getString(R.string.lockpassword_pin_too_short,
					new Object[] { minLength });
		}

		return message;
	}

	private void onNextPressed() {
		String pin = passwordEntry.getText().toString();
		String error = null;
		// Empty input is ignored in every stage.
		if (TextUtils.isEmpty(pin)) {
			return;
		}
		if (stage == LockPasswordStage.Introduction) {
			error = validatePassword(pin);
			if (error == null) {
				// The first PIN is kept and the field cleared so the user retypes it to confirm.
				firstPin = pin;
				setStage(LockPasswordStage.NeedToConfirm);
				passwordEntry.setText("");
			}

		} else if (stage == LockPasswordStage.NeedToConfirm) {
			if (firstPin.equals(pin)) {
				// The existing lock is cleared before the new PIN is saved. Type 2 is then stored
				// and returned to the caller with the PIN under result 104.
				LockStore.clearLock();
				int lockType = passwordType;
				LockStore.savePassword(pin);

				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext())
						.edit();
				editor.putInt("pref_key_lock_type", 2);
				editor.commit();
				Intent intent = new Intent();
				intent.putExtra("password", pin);
				intent.putExtra("lock_type", 2);

				setResult(104, intent);

				finish();
				return;
			} else {
				// A mismatch sets no error, so the delayed reset below does not run. The typed
				// text is selected so the next input replaces it, and afterTextChanged then
				// returns the stage to NeedToConfirm.
				error = null;
				setStage(LockPasswordStage.ConfirmWrong);
				CharSequence tmp = passwordEntry.getText();
				if (tmp != null) {
					Selection.setSelection((Spannable) tmp, 0, tmp.length());
				}
			}
		}
		// Only a too-short first entry reaches here. The error shows in the header, and
		// ChooseLockPasswordRunnable is posted three seconds later with the stage that was
		// current.
		if (error != null) {
			final LockPasswordStage waitingfor = stage;
			final TextView textView = headerText;
			textView.setText(error);
			handler.postDelayed(new ChooseLockPasswordRunnable(this, waitingfor), 3000L);
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.go_lock_back_title_image:
		case R.id.go_lock_back_tile_text:
			finish();
			break;
		case R.id.next_button:
			onNextPressed();
			break;
		}
	}

	public boolean onEditorAction(TextView paramTextView, int paramInt,
			KeyEvent paramKeyEvent) {
		boolean boo = false;
		// IME_NULL, as sent for an Enter key, acts like pressing next. Other actions return false
		// and are left to the default handling.
		if (paramInt == EditorInfo.IME_NULL) {
			onNextPressed();
			boo = true;
		}
		return boo;
	}

	/**
	 * In Introduction with text, the button is enabled only once the length reaches minLength;
	 * with 4, "123" shows the too-short message and "1234" shows press-continue. In other stages,
	 * or with empty text, the stage's message is shown and any non-empty text enables the button.
	 * The button label always comes from the stage.
	 */
	private void updateNextState() {
		String pin = passwordEntry.getText().toString();
		int length = pin.length();
		boolean enabled = false;
		if ((stage == LockPasswordStage.Introduction) && (length > 0)) {
			if (length < minLength) {
				String msg = getString(R.string.lockpassword_pin_too_short,
						new Object[] { minLength });
				headerText.setText(msg);
			} else {
				String error = validatePassword(pin);
				if (error != null) {
					headerText.setText(error);
				} else {
					headerText.setText(R.string.lockpassword_press_continue);
					enabled = true;
				}
			}
		} else {
			int msg = showHint ? stage.headerId : stage.messageId;
			headerText.setText(msg);
			if (length > 0) {
				enabled = true;
			}
		}
		nextButton.setEnabled(enabled);
		nextButton.setText(stage.buttonId);
	}

	public void afterTextChanged(Editable editable) {
		// Editing after a mismatch returns to NeedToConfirm before the header and button are
		// refreshed.
		if (stage == LockPasswordStage.ConfirmWrong)
			stage = LockPasswordStage.NeedToConfirm;
		updateNextState();
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int length) {
	}

}
