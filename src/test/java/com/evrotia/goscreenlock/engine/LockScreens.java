package com.evrotia.goscreenlock.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrotia.goscreenlock.TestThemes;
import com.evrotia.goscreenlock.activity.LockScreenActivity;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.ThemeManager;
import com.evrotia.goscreenlock.theme.ThemeSkinManager;
import com.evrotia.goscreenlock.theme.cache.ThemeLoader;
import com.evrotia.goscreenlock.util.MusicControlCenter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test support: makes a test theme current the way the app does (ThemeManager.applyTheme) and
 * starts the lock screen as the app starts it (LockScreenActivity), then touches it like a finger.
 */
final class LockScreens {

	private LockScreens() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Installs and applies the theme (none: "default"), with the settings the lock screen reads
	 * set to plain values.
	 */
	static void prepare(String theme) throws Exception {
		// the singletons keep the previous test's application
		clear(ThemeSkinManager.class, "instance");
		clear(ThemeManager.class, "sInstance");
		clear(ThemeManager.class, "appContext");
		clear(MusicControlCenter.class, "instance");
		KeyguardSettings settings = KeyguardSettings.getInstance();
		settings.setLicensingState(101);
		settings.setThemeSelect("default");
		settings.setEscAnimation(-1);
		settings.setMusicPlay(false);
		settings.setDisplayDate(true);
		settings.setTime24(true);
		LockState.setBattery(3, 50);
		LockState.unreadSmsCount = 0;
		if (theme != null) {
			String pkg = TestThemes.install(theme, 1);
			assertEquals(0, ThemeManager.getInstance(app()).applyTheme(ThemeLoader.loadTheme(app(), pkg, null, 0)));
		}
	}

	/** Leaves no settings or singletons of this test to the next one. */
	static void finish() throws Exception {
		clear(ThemeSkinManager.class, "instance");
		clear(ThemeManager.class, "sInstance");
		clear(MusicControlCenter.class, "instance");
		KeyguardSettings.sInstance = null;
		LockState.setBattery(BatteryManager.BATTERY_STATUS_UNKNOWN, 100);
		LockState.missedCallCount = 0;
		LockState.unreadSmsCount = 0;
		LockState.reset();
	}

	static LockScreenActivity start() {
		LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
		View decor = activity.getWindow().getDecorView();
		int w = activity.getResources().getDisplayMetrics().widthPixels;
		int h = activity.getResources().getDisplayMetrics().heightPixels;
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void broadcast(Intent intent) {
		app().sendBroadcast(intent);
		idle();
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
		idleFor(1000);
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

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}
}
