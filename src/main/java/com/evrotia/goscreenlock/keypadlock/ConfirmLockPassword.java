/*
 * Checks a typed PIN against LockStore and counts misses in the shared LockStore.lockMode counter.
 * Digits come from the on-screen dial keyboard into the entry field. Either the OK button or an
 * editor done/enter action runs the same check. During a lockout, a one-second CountDownTimer
 * running up to the LockStore deadline keeps input disabled and shows the seconds left. onResume
 * restarts that countdown whenever LockStore still reports a nonzero deadline.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.pro.R;

/**
 * Asks for the saved PIN before the security settings change. A match finishes with 102 when
 * started with lock_type 101, else with 103. Five wrong PINs lock input for 30 s.
 */
public class ConfirmLockPassword extends Activity implements
		View.OnClickListener, TextView.OnEditorActionListener {

	private int checkType = 0;

	private EditText passwordEntry = null;

	private TextView headerText = null;

	private Button okButton = null;

	private DialKeyboardController keyboard = null;

	private CountDownTimer countdownTimer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// LockStore is set up with this context before onResume and checkPassword query it.
		LockStore.initPaths(this);
		checkType = getIntent().getIntExtra("lock_type", 0);
		setContentView(R.layout.confirm_lock_password);
		getWindow().setFlags(131072, 131072);

		headerText = (TextView) findViewById(R.id.headerText);
		passwordEntry = (EditText) findViewById(R.id.password_entry);
		passwordEntry.setOnEditorActionListener(this);
		passwordEntry.setOnLongClickListener(new PasswordLongClickGuard(this));
		okButton = (Button) findViewById(R.id.next_button);
		okButton.setOnClickListener(this);
		LinearLayout keyboardLayout = (LinearLayout) findViewById(R.id.locker_keyboard);
		keyboard = new DialKeyboardController(this, keyboardLayout, passwordEntry);
		keyboard.enterNumberMode();
		headerText.setText(R.string.keyguard_password_enter_password_code);
	}

	@Override
	protected void onResume() {
		super.onResume();
		long deadline = LockStore.getUnlockDeadline();
		if (deadline != 0L)
			startLockout(deadline);
	}

	@Override
	protected void onDestroy() {
		if (keyboard != null) {
			keyboard.release();
			keyboard = null;
		}
		super.onDestroy();
	}

	public void onClick(View view) {
		if (view.getId() == R.id.next_button)
			checkPassword();
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// IME_NULL covers the enter key of a hardware keyboard. Returning true consumes the
		// action, so the editor does nothing more with it.
		if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
			checkPassword();
			return true;
		}
		return false;
	}

	private void checkPassword() {
		String pin = passwordEntry.getText().toString();
		// An empty entry is ignored and is not counted as a wrong attempt.
		if (pin.length() == 0)
			return;
		if (LockStore.matchesPassword(pin)) {
			// A match clears the shared failure count, so the next confirmation starts from zero.
			LockStore.lockMode = 0;
			setResult(checkType == 101 ? 102 : 103);
			finish();
			return;
		}
		// A miss empties the field before counting. With the count at 4, the next miss makes it 5
		// and starts the lockout with the deadline LockStore sets.
		passwordEntry.setText("");
		if (++LockStore.lockMode >= 5) {
			startLockout(LockStore.setUnlockDeadline());
		} else {
			headerText.setText(R.string.keyguard_password_wrong_pin_code);
		}
	}

	private void setInputEnabled(boolean enabled) {
		passwordEntry.setEnabled(enabled);
		okButton.setEnabled(enabled);
		findViewById(R.id.locker_keyboard).setEnabled(enabled);
	}

	private void startLockout(long deadline) {
		// Any earlier timer is cancelled first, so only one countdown writes to the header.
		setInputEnabled(false);
		if (countdownTimer != null)
			countdownTimer.cancel();
		// The duration is the time left until the deadline on the elapsedRealtime clock. With
		// about 30000 ms left the header shows 30, then falls by whole seconds, truncated.
		countdownTimer = new CountDownTimer(deadline - SystemClock.elapsedRealtime(), 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				headerText.setText(getString(
						R.string.lockscreen_too_many_failed_attempts_countdown,
						(int) (millisUntilFinished / 1000)));
			}

			@Override
			public void onFinish() {
				// When the countdown ends, the count is reset, input is turned back on and the
				// normal prompt returns.
				LockStore.lockMode = 0;
				countdownTimer = null;
				setInputEnabled(true);
				headerText.setText(R.string.keyguard_password_enter_password_code);
			}
		}.start();
	}
}
