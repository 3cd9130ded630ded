/*
 * Numeric PIN lock view. It inflates the password layout, attaches a DialKeyboardController to the
 * entry field, and calls the UnlockCallback when LockStore accepts the text. Entries are checked
 * on every text change from four characters onward, and again on an editor action. Five failed
 * editor actions start a PasswordLockoutTimer that keeps input disabled until LockStore's
 * deadline. recycle releases the parts and sets destroyed, which the timer checks.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.pro.R;

public final class PasswordView extends LinearLayout implements
		TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

	private UnlockCallback callback = null;

	EditText passwordEntry = null;

	LinearLayout keyboard = null;

	private DialKeyboardController keyboardHelper = null;

	private CountDownTimer lockoutTimer = null;

	TextView passwordLabel = null;

	/**
	 * Counts rejected editor-action submissions; PasswordLockoutTimer and recycle reset it to 0.
	 */
	int failedAttempts = 0;

	/**
	 * Set only by recycle; PasswordLockoutTimer reads it so it stops touching released fields.
	 */
	boolean destroyed = false;

	public PasswordView(Context context, UnlockCallback callback) {
		super(context);

		LockStore.initPaths(context);
		this.callback = callback;

		LayoutInflater.from(context).inflate(
				R.layout.keyguard_screen_password_portrait, this, true);

		this.keyboard = (LinearLayout) this.findViewById(R.id.locker_keyboard);
		this.passwordEntry = (EditText) this.findViewById(R.id.passwordEntry);
		this.passwordEntry.setOnEditorActionListener(this);
		this.passwordEntry
				.setOnLongClickListener(new PasswordViewLongClickListener(this));
		this.passwordEntry.addTextChangedListener(this);

		this.passwordLabel = (TextView) this
				.findViewById(R.id.enter_password_label);

		this.keyboardHelper = new DialKeyboardController(context, keyboard,
				passwordEntry);
		keyboardHelper.enterNumberMode();
		this.keyboard.setVisibility(View.VISIBLE);

		this.passwordEntry.requestFocus();
		this.passwordEntry.setKeyListener(DigitsKeyListener.getInstance());
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// Feedback defaults to on when the preference was never set, and only then does the helper
		// load its vibrate pattern.
		if (sharedPreferences.getBoolean(context.getString(R.string.go_lock_pin_feedback_key), true)) {
			keyboardHelper.loadVibratePattern();
		}
	}

	/**
	 * Returning false leaves every key event unhandled by this view.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (this.passwordEntry != null) {
			this.passwordEntry.requestFocus();
		}
	}

	public void onClick(View view) {

	}

	public void clearPassword() {
		if (this.passwordEntry != null) {
			this.passwordEntry.setText("");
			this.passwordEntry.requestFocus();
		}
	}

	public void recycle() {
		this.destroyed = true;

		this.callback = null;
		if (this.passwordEntry != null) {
			this.passwordEntry.removeTextChangedListener(this);
			this.passwordEntry = null;
		}
		this.keyboard = null;
		if (this.keyboardHelper != null) {
			this.keyboardHelper.release();
			this.keyboardHelper = null;
		}
		this.passwordLabel = null;
		this.failedAttempts = 0;

		if (this.lockoutTimer != null) {
			this.lockoutTimer.cancel();
			this.lockoutTimer = null;
		}
	}

	/**
	 * Claiming every touch that reaches this view keeps the touch from passing on to the parent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * Any focus request into this layout goes straight to the entry field.
	 */
	@Override
	protected boolean onRequestFocusInDescendants(int direction,
			Rect previouslyFocusedRect) {

		return this.passwordEntry.requestFocus(direction,
				previouslyFocusedRect);
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// IME_NULL is the action id for the enter key, so only that submission is checked here.
		if (actionId == EditorInfo.IME_NULL) {
			if (LockStore.matchesPassword(this.passwordEntry.getText()
					.toString())) {
				this.callback
						.onUnlock();
			} else {
				this.failedAttempts = this.failedAttempts + 1;
				// On the fifth failure, LockStore records a deadline. The timer runs for the
				// deadline minus SystemClock.elapsedRealtime, which treats the deadline as a value
				// on that clock.
				if (this.failedAttempts >= 5) {
					long deadline = LockStore
							.setUnlockDeadline();
					this.passwordEntry.setEnabled(false);
					this.keyboard.setEnabled(false);

					long elapsedRealtime = SystemClock.elapsedRealtime();
					this.lockoutTimer = new PasswordLockoutTimer(this, deadline
							- elapsedRealtime).start();
				}

			}
			// The field is cleared after every submission, whether it matched or not.
			if (this.passwordEntry != null)
				this.passwordEntry.setText("");
		}

		return false;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Four characters is the shortest entry checked. With the PIN 1234 typed digit by digit,
		// the fourth digit unlocks without any editor action.
		if ((s != null) && (s.length() >= 4)) {
			if (LockStore.matchesPassword(s.toString()))
				if (this.callback != null)
					this.callback
							.onUnlock();

		}
	}

}
