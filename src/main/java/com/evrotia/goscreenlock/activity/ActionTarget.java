package com.evrotia.goscreenlock.activity;

import android.app.Activity;
import android.os.Handler;
import android.view.WindowManager;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;

/**
 * The lock screen's screen timeout: while the lock screen is in front the screen stays on for
 * KeyguardSettings.getScreenTimeOut() ms, then the system may turn it off again.
 */
final class ActionTarget {

	private final Activity activity;
	private final Handler handler = new Handler();
	private final Runnable timeoutTask = new Runnable() {
		public void run() {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	};

	ActionTarget(Activity activity) {
		this.activity = activity;
	}

	final void resume() {
		handler.removeCallbacks(timeoutTask);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		handler.postDelayed(timeoutTask, KeyguardSettings.getInstance().getScreenTimeOut());
	}

	final void pause() {
		handler.removeCallbacks(timeoutTask);
	}

	final void release() {
		handler.removeCallbacks(timeoutTask);
		timeoutTask.run();
	}
}
