package com.evrotia.goscreenlock.newtheme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrotia.goscreenlock.activity.LockScreenActivity;
import com.evrotia.goscreenlock.engine.LockState;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.ThemeManager;
import com.evrotia.goscreenlock.theme.ThemeSkinManager;
import com.evrotia.goscreenlock.util.MusicControlCenter;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test support: the lock screen with theme "default", started as the app starts it
 * (LockScreenActivity), laid out on the test's screen and touched like a finger.
 */
final class DefaultLock {
	private DefaultLock() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Theme "default", licensed, plain settings, a discharging battery at 50 % and no counts. */
	static void prepare() throws Exception {
		clear();
		KeyguardSettings s = KeyguardSettings.getInstance();
		s.setLicensingState(101);
		s.setThemeSelect("default");
		s.setEscAnimation(-1);
		s.setBgType(0);
		s.setMusicPlay(false);
		s.setMusicControlType(0);
		s.setDisplayDate(true);
		s.setDateFormat("default");
		s.setTime24(true);
		s.setQuake(false);
		LockState.setBattery(BatteryManager.BATTERY_STATUS_DISCHARGING, 50);
	}

	/** Leaves no singleton, setting or lock state of this test to the next one. */
	static void finish() throws Exception {
		clear();
		KeyguardSettings.sInstance = null;
	}

	private static void clear() throws Exception {
		setStatic(ThemeSkinManager.class, "instance");
		setStatic(ThemeManager.class, "sInstance");
		setStatic(ThemeManager.class, "appContext");
		setStatic(MusicControlCenter.class, "instance");
		LockState.missedCallCount = 0;
		LockState.unreadSmsCount = 0;
		LockState.setBattery(BatteryManager.BATTERY_STATUS_UNKNOWN, 100);
	}

	static ActivityController<LockScreenActivity> start() {
		ActivityController<LockScreenActivity> lock = Robolectric.buildActivity(LockScreenActivity.class).setup();
		layout(lock.get());
		return lock;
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

	/** Lays the window out on the screen (the next frame's layout) and runs what is due. */
	static void layout(LockScreenActivity activity) {
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(ThemeUtils.screenWidth, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(ThemeUtils.screenHeight, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, ThemeUtils.screenWidth, ThemeUtils.screenHeight);
		idle(0);
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void broadcast(Intent intent) {
		app().sendStickyBroadcast(intent);
		idle(0);
	}

	/** The system's battery broadcast. */
	static void battery(int status, int level) {
		broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
	}

	/** A finger on the screen; each step is followed by a frame's layout. */
	static void touch(LockScreenActivity activity, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
		layout(activity);
	}

	/** Down at (x, y), moved down by dy in two steps and held there a frame, released; then 400 ms pass. */
	static void drag(LockScreenActivity activity, int x, int y, int dy) {
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, MotionEvent.ACTION_MOVE, x, y + dy / 2);
		touch(activity, MotionEvent.ACTION_MOVE, x, y + dy);
		touch(activity, MotionEvent.ACTION_MOVE, x, y + dy);
		touch(activity, MotionEvent.ACTION_UP, x, y + dy);
		idle(400);
		layout(activity);
	}

	/** The y of the middle of the unlock strip. */
	static int stripY(RootView root) {
		return root.unlockView.getTop() + root.unlockView.getHeight() / 2;
	}

	/** The unlock broadcasts sent so far. */
	static int unlocks(List<Intent> into) {
		for (Intent i : shadowOf(app()).getBroadcastIntents()) {
			if ("com.evrotia.goscreenlock.unlock".equals(i.getAction())) {
				into.add(i);
			}
		}
		return into.size();
	}

	/** The view's real pixels (NATIVE graphics); with a file name also written under target/. */
	static Bitmap draw(View view, String file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		if (file != null) {
			try (FileOutputStream out = new FileOutputStream("target/" + file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		return bitmap;
	}

	private static void setStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}
}
