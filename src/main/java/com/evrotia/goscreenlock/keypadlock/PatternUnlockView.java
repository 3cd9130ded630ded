/*
 * Pattern lock screen. It inflates the unlock layout, shows today's date in the configured format,
 * and hosts a LockPatternView whose input PatternInputListener judges. Status text is kept in
 * statusMessage and drawn by updateStatus. Each window-focus gain resets input and resumes any
 * lockout still recorded in LockStore. release cancels the timer, drops references and sets
 * destroyed, which the listeners check.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;

import java.util.Date;

public final class PatternUnlockView extends
		LinearLayoutWithDefaultTouchRecepient {

	/**
	 * Counted by PatternInputListener and reset to 0 by PatternLockoutTimer and release.
	 */
	int failedAttempts = 0;

	CountDownTimer lockoutTimer = null;

	UnlockCallback callback = null;

	private String dateFormat = null;

	private TextView carrierText = null;

	private TextView dateText = null;

	/**
	 * null shows the default instructions, an empty string shows no text and no lock icon, and any
	 * other text shows with the icon.
	 */
	String statusMessage = null;

	private TextView statusText = null;

	private TextView separatorText = null;

	private TextView footerText = null;

	LockPatternView patternView = null;

	boolean destroyed = false;

	/**
	 * Starting at -7000 ms makes the first handled touch always pass the 6900 ms check.
	 */
	private long lastTouchTime = -7000L;

	/**
	 * Posted 2000 ms after a wrong pattern and removed in onReset.
	 */
	Runnable clearPatternRunnable = new PatternResetRunnable(this);

	public PatternUnlockView(Context context, UnlockCallback callback) {
		super(context);

		LockStore.initPaths(context);
		this.callback = callback;

		LayoutInflater.from(context).inflate(
				R.layout.keyguard_screen_unlock_portrait, this, true);

		this.carrierText = (TextView) this.findViewById(R.id.carrier);

		this.dateText = (TextView) this.findViewById(R.id.date);

		this.dateFormat = KeyguardSettings.getInstance().getDateFormat();
		if (dateFormat != null) {
			// A null setting and the value "default" both fall back to the yyyy-MM-dd pattern.
			this.dateFormat = dateFormat.equals(
					"default") ? "yyyy-MM-dd"
					: dateFormat;
		} else {
			this.dateFormat = "yyyy-MM-dd";
		}
		this.dateText.setText(DateFormat.format(this.dateFormat, new Date()));

		this.statusText = (TextView) this.findViewById(R.id.status1);
		this.separatorText = (TextView) this.findViewById(R.id.statusSep);
		this.footerText = (TextView) this.findViewById(R.id.status2);
		this.resetStatusMessage();

		this.patternView = (LockPatternView) this.findViewById(R.id.lockPattern);
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Stealth mode is the inverse of the visible-pattern preference, which defaults to
		// visible.
		this.patternView.setInStealthMode(!sharedPreferences.getBoolean(
				context.getString(R.string.go_lock_pattern_visible_key), true));
		setDefaultTouchRecepient(this.patternView);
		this.patternView.setSaveEnabled(false);
		this.patternView.setFocusable(false);
		this.patternView.setOnPatternListener(new PatternInputListener(this, (byte)0));

		this.setFocusableInTouchMode(true);
		this.carrierText.setSelected(true);
		this.carrierText.setTextColor(-1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean result = super.dispatchTouchEvent(event);
		// The time moves only for handled touches more than 6900 ms after the last recorded one.
		// For example, touches at 10,000 and 14,000 ms leave it at 10,000.
		if ((result) && SystemClock.elapsedRealtime() - this.lastTouchTime > 6900L)
			this.lastTouchTime = SystemClock.elapsedRealtime();
		return result;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if ((hasWindowFocus) && (!this.destroyed)) {
			this.resetStatusMessage();
			this.patternView.enableInput();
			this.patternView.setEnabled(true);
			this.patternView.clearPattern();
			// A non-zero deadline from LockStore restarts the lockout timer for the time left.
			long lockoutDeadline = LockStore.getUnlockDeadline();
			if (lockoutDeadline != 0L)
				this.startLockoutTimer(lockoutDeadline);
		}
	}

	void updateStatus() {
		// Returns early after release because the text views are null by then.
		if (this.destroyed)
			return;
		String last = this.statusMessage;
		if (last != null) {
			this.statusText.setText(this.statusMessage);
			if (TextUtils.isEmpty(this.statusMessage))
				this.statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						0);
			else {
				this.statusText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_lock_idle_lock, 0, 0, 0);
			}
			// Both branches show only the first status line and hide the separator and footer.
			this.statusText.setVisibility(View.VISIBLE);
			this.separatorText.setVisibility(View.GONE);
			this.footerText.setVisibility(View.GONE);
		} else {
			this.statusText
					.setText(R.string.lockscreen_pattern_instructions);
			this.statusText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_lock_idle_lock, 0, 0, 0);
			this.statusText.setVisibility(View.VISIBLE);
			this.separatorText.setVisibility(View.GONE);
			this.footerText.setVisibility(View.GONE);
		}

	}

	private void resetStatusMessage() {
		this.statusMessage = null;
		this.updateStatus();
	}

	/**
	 * The deadline is compared with SystemClock.elapsedRealtime. The pattern view stays disabled
	 * until PatternLockoutTimer finishes.
	 */
	void startLockoutTimer(long lockoutDeadline) {
		this.patternView.clearPattern();
		this.patternView.setEnabled(false);
		long elapsedRealtime = SystemClock.elapsedRealtime();
		this.lockoutTimer = new PatternLockoutTimer(this, lockoutDeadline
				- elapsedRealtime).start();
	}

	/**
	 * Nulling lockoutTimer makes pending PatternLockoutTimer callbacks do nothing. The destroyed
	 * flag set last does the same for the listener and runnable.
	 */
	public void release() {
		if (this.lockoutTimer != null) {
			this.lockoutTimer.cancel();
			this.lockoutTimer = null;
		}
		this.failedAttempts = 0;
		this.callback = null;
		this.dateFormat = null;
		this.carrierText = null;
		this.dateText = null;
		this.statusMessage = null;
		this.statusText = null;
		this.separatorText = null;
		this.footerText = null;
		if (this.patternView != null) {
			this.patternView.release();
			this.patternView = null;
		}
		this.destroyed = true;
	}

}
