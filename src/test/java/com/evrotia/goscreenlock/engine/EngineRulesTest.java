/*
 * Checks the engine rules one at a time. The expression cases set LockState fields and call
 * DeviceUtil.evaluateExpression, whose Range carries the value in start and the OR of the used
 * variables' update bits in end. The theme cases load a test theme with prepare, open a lock
 * screen with start, and then drive drags, touches or broadcasts at it. The effect cases fire an
 * unlock and catch the animation attached to the main layout.
 */
package com.evrotia.goscreenlock.engine;

import static com.evrotia.goscreenlock.TestApp.*;
import static com.evrotia.goscreenlock.engine.LockScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.evrotia.goscreenlock.activity.LockScreenActivity;
import com.evrotia.goscreenlock.expression.Range;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.newtheme.RootView;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.transition.PageFlipTransitionView;
import com.evrotia.goscreenlock.transition.TransitionAnimation;
import com.evrotia.goscreenlock.transition.TransitionInterpolator;
import com.evrotia.goscreenlock.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The rules the lock-screen jobs rest on: expression update masks, end areas, the slider
 * threshold, the broadcasts' branches and the unlock effects.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {

	@After
	public void tearDown() throws Exception {
		// Runs after every test, including failed ones, to end the process state the test used.
		processEnd();
	}

	@Test
	public void expressionsTakeTheValueAndUpdateMaskOfTheirVariables() throws Exception {
		// Battery level 42 gives #batterylevel+1 = 43, with mask 32; with state 2, #batterystate
		// evaluates to 1, with mask 512.
		LockState.setBattery(3, 42);
		assertRange(43, 32, "#batterylevel+1");
		LockState.setBattery(2, 42);
		assertRange(1, 512, "#batterystate");
		LockState.unreadSmsCount = 3;
		LockState.missedCallCount = 2;
		// 3*10+2 = 32, and the mask is the OR of the two variables' bits, 64 | 256 = 320.
		assertRange(32, 64 | 256, "#sms*10+#call");
		// Only the mask is checked, since the value depends on the clock: hour and minute together
		// give 8.
		assertEquals(8, DeviceUtil.evaluateExpression("#hour*60+#minute").end);
		LockState.screenWidth = 320;
		// Mask 0: the screen width carries no update bit.
		assertRange(320, 0, "#screen_width");
		// a drag is recorded in pixels and read in dip
		LockState.density = 2f;
		try {
			// With density 2 the asserted dip values are half the pixels: 30 from 60 and 20 from
			// 40.
			LockState.recordPageState("unlocker", 100, 60);
			LockState.recordPageScroll("unlocker", 40, 0);
			assertRange(30, 16, "#unlocker.current");
			assertRange(20, 128, "#unlocker.distance");
		} finally {
			// Density is restored in finally so a failed assertion cannot leave 2f behind for
			// later cases.
			LockState.density = 1f;
		}
		LockState.recordValue("unlocker", 2);
		// A bare #name reads the recorded value with mask 1024; with drop = -5, 10-#drop gives 15;
		// an unknown name gives 0 with the same mask.
		assertRange(2, 1024, "#unlocker");
		LockState.recordValue("drop", -5);
		assertRange(15, 1024, "10-#drop");
		assertRange(0, 1024, "#unknown");
	}

	/**
	 * Compares the value with range.start and the mask with range.end, using the expression as the
	 * failure message.
	 */
	static void assertRange(int value, int mask, String expression) throws Exception {
		Range range = DeviceUtil.evaluateExpression(expression);
		assertEquals(expression, value, range.start);
		assertEquals(expression, mask, range.end);
	}

	@Test
	public void defaultThemeInflatesItsOwnLayoutWithItsOwnMusicPage() throws Exception {
		// prepare(null) loads no test theme, so even with the music page turned on the content
		// holds exactly one RootView.
		prepare(null);
		KeyguardSettings.getInstance().setMusicPlay(true);
		LockScreenActivity activity = start();
		assertEquals(1, content(activity).getChildCount());
		assertTrue(content(activity).getChildAt(0) instanceof RootView);
	}

	@Test
	public void endAreasUnlockInTheRingOrOutsideTheCircleOnly() throws Exception {
		prepare("engineflip");
		LockScreenActivity activity = start();
		// The third child of mainlayout is the page-flip view the ring page uses.
		assertTrue(((ViewGroup) activity.findViewById(R.id.mainlayout)).getChildAt(2) instanceof PageFlipTransitionView);
		// ring page: start point at (40,430), end ring 120..200 around it, a page flip view
		drag(activity, true, 40, 430, 70, 430, 100, 430);
		// The drag ended at 100, only 60 px from the start, short of the ring's 120, so nothing
		// unlocks.
		assertFalse(activity.isFinishing());
		drag(activity, true, 40, 430, 150, 430, 250, 430, 300, 430);
		// This drag ends at 300, 260 px from the start and past the ring's 200, so nothing unlocks
		// either.
		assertFalse(activity.isFinishing());
		// This drag ends at 190, 150 px away and inside the ring; the release is sent by hand so
		// that its time can be taken first.
		drag(activity, false, 40, 430, 120, 430, 190, 430);
		long released = SystemClock.uptimeMillis();
		touch(activity, MotionEvent.ACTION_UP, 190, 430);
		// the page flies off first, then the lock screen unlocks (launching nothing)
		assertTrue(activity.isFinishing());
		// At least 300 ms pass between the release and the finish, the time the page takes to fly
		// off.
		assertTrue(SystemClock.uptimeMillis() - released >= 300);
		assertNull(shadowOf(app()).getNextStartedActivity());

		// reachedlock page: start point at (260,70), ends outside 80 px, unlocks without a release
		activity = start();
		// The drag reaches 200, 60 px from 260, which does not unlock; the move to 170, 90 px away
		// and past 80, unlocks without any release.
		drag(activity, false, 260, 70, 230, 70, 200, 70);
		assertFalse(activity.isFinishing());
		touch(activity, MotionEvent.ACTION_MOVE, 170, 70);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sliderHandlesFireOnlyPastTheirThreshold() throws Exception {
		prepare("enginescript");
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		LockScreenActivity activity = start();
		// the slider is 320 wide: left fires past 2/3 (213), right below 1/3 (107)
		drag(activity, true, 28, 268, 120, 268, 210, 268);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		// 110 is above 107, so wifi stays on; the later drag to 104 falls below it and turns wifi
		// off.
		drag(activity, true, 292, 268, 200, 268, 110, 268);
		assertTrue(wifi.isWifiEnabled());
		drag(activity, true, 28, 268, 120, 268, 216, 268);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		drag(activity, true, 292, 268, 200, 268, 104, 268);
		assertFalse(wifi.isWifiEnabled());
	}

	@Test
	public void unlockBroadcastsLaunchWhatTheyName() throws Exception {
		prepare("enginescript");
		LockScreenActivity activity = start();
		// no theme extra, or an app other than GO SMS: ignored
		broadcast(new Intent("com.evrotia.goscreenlock.unlock").putExtra("type", 1).putExtra("action", "a.b"));
		broadcast(new Intent("com.evrotia.goscreenlock.appunlock").putExtra("appname", "other"));
		assertFalse(activity.isFinishing());
		// type 0: unlock only
		broadcast(new Intent("com.evrotia.goscreenlock.unlock").putExtra("theme", "x").putExtra("type", 0));
		// Type 0 only finishes the lock screen and starts no activity.
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(app()).getNextStartedActivity());

		start();
		// Type 2 starts the component named by pkgname and classname.
		broadcast(new Intent("com.evrotia.goscreenlock.unlock").putExtra("theme", "x").putExtra("type", 2)
				.putExtra("pkgname", "com.example.app").putExtra("classname", "com.example.app.Main"));
		assertEquals("com.example.app.Main", shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

		start();
		Bundle share = new Bundle();
		// The share intent is nested in a Bundle under "shareIntent", and type 3 starts it.
		share.putParcelable("shareIntent", new Intent(Intent.ACTION_SEND).setType("text/plain"));
		broadcast(new Intent("com.evrotia.goscreenlock.unlock").putExtra("theme", "x").putExtra("type", 3)
				.putExtra("shareIntent", share));
		assertEquals(Intent.ACTION_SEND, shadowOf(app()).getNextStartedActivity().getAction());
		// type 3 without the share bundle: unlock only
		activity = start();
		broadcast(new Intent("com.evrotia.goscreenlock.unlock").putExtra("theme", "x").putExtra("type", 3));
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(app()).getNextStartedActivity());

		activity = start();
		// appname "gosms" is the one app name that the appunlock broadcast accepts.
		broadcast(new Intent("com.evrotia.goscreenlock.appunlock").putExtra("appname", "gosms"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unlockEffectsZeroToSevenAndTheCustomList() throws Exception {
		prepare("enginescript");
		// Effect 0 attaches no animation before the lock screen finishes.
		assertNull(effect(0, null));
		// zoom and wind run as long as fade: each child of their set has its own 500 ms
		assertEquals(500, effect(2, null).computeDurationHint());
		assertEquals(500, effect(3, null).computeDurationHint());
		assertTrue(effect(5, null) instanceof TransitionAnimation);
		Animation scale = effect(6, null);
		assertTrue(scale instanceof ScaleAnimation && scale.getInterpolator() instanceof TransitionInterpolator);
		assertTrue(effect(4, null) != null);
		// Effect 7 picks from the custom list: the one-item list [5] gives a TransitionAnimation
		// like effect 5, while an empty list gives no animation.
		assertTrue(effect(7, new ArrayList(Arrays.asList(Integer.valueOf(5)))) instanceof TransitionAnimation);
		assertNull(effect(7, new ArrayList()));
	}

	/** The animation run on the lock screen when it is unlocked with the given effect. */
	static Animation effect(int effect, ArrayList custom) {
		// The effect and the optional custom list are set before start, so the new lock screen
		// reads them.
		KeyguardSettings.getInstance().setEscAnimation(effect);
		if (custom != null) {
			KeyguardSettings.getInstance().setEscDiyRandomList(custom);
		}
		LockScreenActivity activity = start();
		View main = activity.findViewById(R.id.mainlayout);
		app().sendBroadcast(new Intent("com.evrotia.goscreenlock.unlock").putExtra("theme", "x").putExtra("type", 0));
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Runs main-looper tasks one at a time, at most 50, until an animation is attached or the
		// activity finishes, so the animation is caught before idle runs it to its end.
		for (int i = 0; i < 50 && main.getAnimation() == null && !activity.isFinishing(); i++) {
			looper.runOneTask();
		}
		// This is null when the activity finished before any animation was attached, as with
		// effect 0.
		Animation animation = main.getAnimation();
		// idle then completes the unlock; every effect, with or without an animation, must end
		// with the activity finishing.
		idle();
		assertTrue(activity.isFinishing());
		return animation;
	}
}
