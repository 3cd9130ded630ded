package com.evrotia.goscreenlock.newtheme;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.evrotia.goscreenlock.TestApp;
import com.evrotia.goscreenlock.activity.LockScreenActivity;
import com.evrotia.goscreenlock.pro.R;

import java.util.List;

/**
 * Test support: the lock screen with theme "default" (TestApp.plainLockScreen, TestApp.lockScreen),
 * touched like a finger, each step followed by a frame's layout.
 */
final class DefaultLock {
	private DefaultLock() {
	}

	static RootView root(LockScreenActivity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.lockview);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof RootView) {
				return (RootView) content.getChildAt(i);
			}
		}
		throw new AssertionError("no RootView in the lock screen");
	}

	/** A finger on the screen; each step is followed by a frame's layout. */
	static void touch(LockScreenActivity activity, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
		TestApp.layout(activity);
	}

	/** Down at (x, y), moved down by dy in two steps and held there a frame, released; then 400 ms pass. */
	static void drag(LockScreenActivity activity, int x, int y, int dy) {
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, MotionEvent.ACTION_MOVE, x, y + dy / 2);
		touch(activity, MotionEvent.ACTION_MOVE, x, y + dy);
		touch(activity, MotionEvent.ACTION_MOVE, x, y + dy);
		touch(activity, MotionEvent.ACTION_UP, x, y + dy);
		TestApp.idle(400);
		TestApp.layout(activity);
	}

	/** The y of the middle of the unlock strip. */
	static int stripY(RootView root) {
		return root.unlockView.getTop() + root.unlockView.getHeight() / 2;
	}

	/** The unlock broadcasts sent so far. */
	static int unlocks(List<Intent> into) {
		for (Intent i : shadowOf(TestApp.app()).getBroadcastIntents()) {
			if ("com.evrotia.goscreenlock.unlock".equals(i.getAction())) {
				into.add(i);
			}
		}
		return into.size();
	}
}
