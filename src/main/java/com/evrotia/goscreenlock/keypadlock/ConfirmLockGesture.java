package com.evrotia.goscreenlock.keypadlock;

import android.app.Activity;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.widget.TextView;

import com.evrotia.goscreenlock.pro.R;

/**
 * Asks for the saved gesture before the security settings change. A match finishes with 103;
 * five wrong gestures lock input for 30 s.
 */
public class ConfirmLockGesture extends Activity {

	CountDownTimer countdownTimer = null;

	GestureOverlayView gestureView = null;

	TextView hintText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keyguard_screen_gesture);
		hintText = (TextView) findViewById(R.id.gesture_hint);
		gestureView = (GestureOverlayView) findViewById(R.id.gesture_unlock_overlay);
		hintText.setText(R.string.gesture_unlock);
		gestureView.addOnGesturePerformedListener(new ConfirmGesturePerformedListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		long deadline = LockStore.getUnlockDeadline();
		if (deadline != 0L)
			startLockout(deadline);
	}

	/**
	 * Counts a wrong gesture; the fifth in a row starts the lockout.
	 */
	void handleWrongGesture() {
		gestureView.clear(false);
		if (++LockStore.lockMode >= 5) {
			startLockout(LockStore.setUnlockDeadline());
		} else {
			hintText.setText(R.string.gesture_confir_error);
		}
	}

	private void startLockout(long deadline) {
		gestureView.clear(false);
		gestureView.setEnabled(false);
		if (countdownTimer != null)
			countdownTimer.cancel();
		countdownTimer = new GestureLockoutTimer(this, deadline
				- SystemClock.elapsedRealtime()).start();
	}

	/**
	 * Called when the lockout has run out: five fresh attempts.
	 */
	static void finishLockout(ConfirmLockGesture activity) {
		LockStore.lockMode = 0;
		activity.countdownTimer = null;
	}
}
