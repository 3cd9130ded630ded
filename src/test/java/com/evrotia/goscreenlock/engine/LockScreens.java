package com.evrotia.goscreenlock.engine;

import static com.evrotia.goscreenlock.TestApp.*;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrotia.goscreenlock.TestThemes;
import com.evrotia.goscreenlock.activity.LockScreenActivity;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.ThemeManager;
import com.evrotia.goscreenlock.theme.cache.ThemeLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Test support: makes a test theme current the way the app does (ThemeManager.applyTheme) and
 * starts the lock screen as the app starts it (LockScreenActivity), then touches it like a finger.
 */
final class LockScreens {

	private LockScreens() {
	}

	/** Installs and applies the theme (none: "default") over the plain lock-screen settings. */
	static void prepare(String theme) throws Exception {
		plainLockScreen();
		if (theme != null) {
			String pkg = TestThemes.install(theme, 1);
			assertEquals(0, ThemeManager.getInstance(app()).applyTheme(ThemeLoader.loadTheme(app(), pkg, null, 0)));
		}
	}

	static LockScreenActivity start() {
		return lockScreen().get();
	}

	static void touch(LockScreenActivity activity, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
		idle();
	}

	/** A finger put down at the first point, moved through the others and, with up, lifted. */
	static void drag(LockScreenActivity activity, boolean up, int... xy) {
		touch(activity, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2) {
			touch(activity, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
		}
		if (up) {
			touch(activity, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
		}
	}

	/** A tap confirmed as single (the double-tap wait has passed). */
	static void tap(LockScreenActivity activity, int x, int y) {
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, MotionEvent.ACTION_UP, x, y);
		idle(1000);
	}

	static ViewGroup content(LockScreenActivity activity) {
		return (ViewGroup) activity.findViewById(R.id.lockview);
	}

	/** The views of the content layer of the given class, in script order. */
	static <T extends View> List<T> views(LockScreenActivity activity, Class<T> type) {
		List<T> result = new ArrayList<T>();
		ViewGroup group = content(activity);
		for (int i = 0; i < group.getChildCount(); i++) {
			if (type.isInstance(group.getChildAt(i))) {
				result.add(type.cast(group.getChildAt(i)));
			}
		}
		return result;
	}

	static int leftMargin(View view) {
		return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin;
	}
}
