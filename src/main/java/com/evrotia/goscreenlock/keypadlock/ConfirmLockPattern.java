/*
 * Shows the pattern grid with an optional header and footer passed in the intent, and moves
 * between UnlockStage screens through the static updateStage. Drawn patterns go to a
 * ConfirmPatternListener, which is given this activity. A delayed clear task and
 * ConfirmPatternLockoutTimer also reach back into the package-visible fields here. The failure
 * count and lockout deadline live in LockStore rather than in this activity.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.evrotia.goscreenlock.pro.R;

/**
 * Asks for the saved pattern before the security settings change. A match finishes with 102 when
 * started with lock_type 101, else with 103. Five counted wrong patterns lock input for 30 s.
 */
public class ConfirmLockPattern extends Activity {

	LockPatternView lockPatternView = null;

	Runnable clearPatternRunnable = new ClearConfirmPatternTask(this);

	int checkType = 0;

	CountDownTimer countdownTimer = null;

	TextView headerText = null;

	TextView footerText = null;

	private CharSequence header = null;

	private CharSequence footer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LockStore.initPaths(this);
		Intent intent = getIntent();
		checkType = intent.getIntExtra("lock_type", 0);
		// Both extras may be absent. A null header falls back to the default string and a null
		// footer to empty text in updateStage.
		header = intent.getCharSequenceExtra("com.evrotia.ConfirmLockPattern.header");
		footer = intent.getCharSequenceExtra("com.evrotia.ConfirmLockPattern.footer");

		setContentView(R.layout.confirm_lock_pattern);
		LinearLayoutWithDefaultTouchRecepient root = (LinearLayoutWithDefaultTouchRecepient) findViewById(R.id.topLayout);
		headerText = (TextView) findViewById(R.id.headerText);
		footerText = (TextView) findViewById(R.id.footerText);
		lockPatternView = (LockPatternView) findViewById(R.id.lockPattern);
		// Touches outside the grid are routed into it, so a pattern can start anywhere in the
		// layout.
		root.setDefaultTouchRecepient(lockPatternView);
		// The preference records whether the pattern is visible, defaulting to true. Stealth mode
		// is its negation, so the path shows unless the user switched it off.
		lockPatternView.setInStealthMode(!PreferenceManager
				.getDefaultSharedPreferences(this).getBoolean(
						getString(R.string.go_lock_pattern_visible_key), true));
		lockPatternView.setOnPatternListener(new ConfirmPatternListener(this));
		updateStage(this, UnlockStage.NeedToUnlock);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A lockout still running, here or on the lock screen, carries on.
		long deadline = LockStore.getUnlockDeadline();
		if (deadline != 0L) {
			handleAttemptLockout(this, deadline);
		} else if (!lockPatternView.isEnabled()) {
			updateStage(this, UnlockStage.NeedToUnlock);
		}
	}

	@Override
	protected void onDestroy() {
		if (lockPatternView != null) {
			// The pending clear is removed before the view is released and nulled, so it cannot
			// fire afterwards.
			lockPatternView.removeCallbacks(clearPatternRunnable);
			lockPatternView.release();
			lockPatternView = null;
		}
		super.onDestroy();
	}

	static void updateStage(ConfirmLockPattern activity, UnlockStage stage) {
		switch (stage) {
		case NeedToUnlock:
			if (activity.header != null)
				activity.headerText.setText(activity.header);
			else
				activity.headerText.setText(R.string.lockpattern_need_to_unlock);
			activity.footerText.setText(activity.footer != null ? activity.footer : "");
			activity.lockPatternView.setEnabled(true);
			activity.lockPatternView.enableInput();
			// clearPattern also puts the display mode back to Correct.
			activity.lockPatternView.clearPattern();
			break;
		case NeedToUnlockWrong:
			activity.headerText.setText(R.string.lockpattern_need_to_unlock_wrong);
			activity.footerText.setText("");
			// Wrong mode draws the path in red even in stealth mode. The pattern stays visible
			// until something clears it.
			activity.lockPatternView.setDisplayMode(CheckResult.Wrong);
			activity.lockPatternView.setEnabled(true);
			activity.lockPatternView.enableInput();
			break;
		// LockedOut only empties and disables the grid. The countdown timer fills in the header
		// and footer.
		case LockedOut:
			activity.lockPatternView.clearPattern();
			activity.lockPatternView.setEnabled(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Locks input until deadline, a time on the elapsedRealtime clock.
	 */
	static void handleAttemptLockout(ConfirmLockPattern activity, long deadline) {
		updateStage(activity, UnlockStage.LockedOut);
		// Cancelling the old timer first leaves a single countdown. The timer also checks
		// countdownTimer before touching the text.
		if (activity.countdownTimer != null)
			activity.countdownTimer.cancel();
		activity.countdownTimer = new ConfirmPatternLockoutTimer(activity, deadline
				- SystemClock.elapsedRealtime()).start();
	}

	/**
	 * Clears a wrong pattern two seconds later.
	 */
	static void postClearPatternRunnable(ConfirmLockPattern activity) {
		// Removing first means repeated wrong patterns restart the two seconds instead of queueing
		// several clears.
		activity.lockPatternView.removeCallbacks(activity.clearPatternRunnable);
		activity.lockPatternView.postDelayed(activity.clearPatternRunnable, 2000L);
	}
}
