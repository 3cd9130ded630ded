/*
 * Drives the lock screen built from the test theme "enginescript" and checks what it shows and
 * does. The LockScreens helpers are used in a fixed order: prepare applies the theme, start
 * launches LockScreenActivity, and touch, drag and tap send motion events. Assertions then read
 * the content layer's views by class in child order. The tests also set shared state before start:
 * LockState battery and SMS values, KeyguardSettings flags, the ringer mode and the default
 * TimeZone. Broadcasts go out through TestApp.broadcast, and started activities are read from the
 * Robolectric shadow of the application.
 */
package com.evrotia.goscreenlock.engine;

import static com.evrotia.goscreenlock.TestApp.*;
import static com.evrotia.goscreenlock.engine.LockScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.activity.LockScreenActivity;
import com.evrotia.goscreenlock.component.IconView;
import com.evrotia.goscreenlock.component.ImageSwitcherView;
import com.evrotia.goscreenlock.component.MarqueeTextView;
import com.evrotia.goscreenlock.component.MusicView;
import com.evrotia.goscreenlock.component.SlidingTab;
import com.evrotia.goscreenlock.component.TouchDrawableView;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The jobs of the scripted-theme lock screen, run on the test theme "enginescript"
 * (src/test/themes/enginescript/assets/skin/lockscreen.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptedLockScreenTest {

	/**
	 * JUnit calls this after every test, even one whose assertion failed; the cleanup itself is
	 * TestApp.processEnd.
	 */
	@After
	public void tearDown() throws Exception {
		processEnd();
	}

	/**
	 * Reads the view's field named text by reflection, so renaming that field in MarqueeTextView
	 * breaks this at run time, not at compile time.
	 */
	static String text(MarqueeTextView view) {
		return ReflectionHelpers.getField(view, "text");
	}

	@Test
	public void scriptedThemeShowsItsElementsAndRefreshesThemOnTickAndBroadcasts() throws Exception {
		// The zone in force is saved and UTC set, so SimpleDateFormat and Calendar in the
		// assertions use the same zone as the screen. The finally block puts the old zone back
		// even when an assertion fails.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			prepare("enginescript");
			// Set before start, so the first render of the battery text reads 42 and shows "42%".
			LockState.setBattery(3, 42);
			// Called before start, so the minute the screen renders is still the minute the
			// assertions read.
			awayFromMinuteTurn();
			LockScreenActivity activity = start();

			assertEquals(1, ((ViewGroup) activity.findViewById(R.id.bgview)).getChildCount());
			// Child order gives the roles used below: index 0 is the battery text, 1 the SMS count
			// and 2 the date.
			List<MarqueeTextView> texts = views(activity, MarqueeTextView.class);
			assertEquals("42%", text(texts.get(0)));
			assertEquals("0 sms", text(texts.get(1)));
			assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(texts.get(2)));
			IconView dot = views(activity, IconView.class).get(0);
			// The dot's x is "#minute*4": at minute 15 its left margin is 60.
			assertEquals(Calendar.getInstance().get(Calendar.MINUTE) * 4, leftMargin(dot));
			TextView time = (TextView) views(activity, ImageSwitcherView.class).get(0).getChildAt(0);
			assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), time.getText().toString());
			assertEquals(2, views(activity, TouchDrawableView.class).size());
			assertEquals(1, views(activity, SlidingTab.class).size());

			// a data broadcast re-runs the expressions registered for it, and only those
			LockState.setBattery(3, 77);
			// The count is changed without a broadcast, so the next check shows the battery
			// broadcast leaves the SMS text at "0 sms".
			LockState.unreadSmsCount = 5;
			broadcast(new Intent("com.evrotia.goscreenlock.batterylevel"));
			assertEquals("77%", text(texts.get(0)));
			assertEquals("0 sms", text(texts.get(1)));
			broadcast(new Intent("com.evrotia.goscreenlock.unreadcount"));
			assertEquals("5 sms", text(texts.get(1)));

			// the minute tick moves x="#minute*4" and the clock (+5:30 moves the minute by 30)
			awayFromMinuteTurn();
			// Asia/Kolkata is UTC+5:30, so the minute moves by 30. For example 10:20 UTC becomes
			// 15:50, and the dot's margin goes from 80 to 200, which shows that the tick re-ran
			// the expression.
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
			broadcast(new Intent(Intent.ACTION_TIME_TICK));
			assertEquals(Calendar.getInstance().get(Calendar.MINUTE) * 4, leftMargin(dot));
			assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), time.getText().toString());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** Waits while the clock is about to turn a minute, so that the time read stays the time shown. */
	static void awayFromMinuteTurn() throws InterruptedException {
		// Sleeps in 200 ms steps while the second is 57 or later, so the callers get a few seconds
		// before the minute turns.
		while (Calendar.getInstance().get(Calendar.SECOND) >= 57) {
			Thread.sleep(200);
		}
	}

	@Test
	public void draggingTheStartPointOntoTheEndPointUnlocksAndLaunchesItsIntent() throws Exception {
		prepare("enginescript");
		LockScreenActivity activity = start();
		List<IconView> icons = views(activity, IconView.class);
		IconView normal = icons.get(1);
		IconView pressed = icons.get(2);
		// The pressed image stays hidden until a finger holds the start point.
		assertEquals(View.GONE, pressed.getVisibility());

		// a short drag: pressed while held, then back at rest
		drag(activity, false, 40, 360, 100, 360, 160, 360);
		assertEquals(View.VISIBLE, pressed.getVisibility());
		assertEquals(View.GONE, normal.getVisibility());
		assertEquals(20 + 120, leftMargin(pressed));
		// Lifting at 160, away from the end point, puts the normal image back at margin 20 with no
		// unlock and no activity started.
		touch(activity, MotionEvent.ACTION_UP, 160, 360);
		assertFalse(activity.isFinishing());
		assertEquals(View.VISIBLE, normal.getVisibility());
		assertEquals(20, leftMargin(normal));
		assertNull(shadowOf(app()).getNextStartedActivity());

		// The same drag carried on to x=280 and lifted there finishes the activity and starts the
		// ACTION_DIAL intent.
		drag(activity, true, 40, 360, 160, 360, 280, 360);
		assertTrue(activity.isFinishing());
		assertEquals(Intent.ACTION_DIAL, shadowOf(app()).getNextStartedActivity().getAction());
	}

	@Test
	public void buttonEventTogglesItsTargetAndTheSliderTogglesItsSwitch() throws Exception {
		prepare("enginescript");
		AudioManager audio = (AudioManager) app().getSystemService(android.content.Context.AUDIO_SERVICE);
		// Ringer set to normal before start, so the slider's switch starts in the on state checked
		// at the centre-colour assertion.
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		LockScreenActivity activity = start();
		View target = views(activity, TouchDrawableView.class).get(1);

		// tap idles 1000 ms after each tap, so the two taps count as two single taps that hide and
		// then show the target, not as one double tap.
		tap(activity, 50, 188);
		assertEquals(View.GONE, target.getVisibility());
		tap(activity, 50, 188);
		assertEquals(View.VISIBLE, target.getVisibility());

		SlidingTab slider = views(activity, SlidingTab.class).get(0);
		ImageView leftTab = (ImageView) slider.getChildAt(1);
		assertEquals(0xFFFFEB3B, centre(leftTab));
		// the left handle dragged past 2/3 of the slider's width
		drag(activity, true, 28, 268, 120, 268, 230, 268);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals(0xFF9E9E9E, centre(leftTab));
	}

	/** The colour of the middle of the handle's image (ring_1 yellow = on, ring_0 grey = off). */
	static int centre(ImageView tab) {
		// The cast assumes the handle's drawable is a BitmapDrawable. The pixel is read at half
		// the width and half the height.
		Bitmap bitmap = ((BitmapDrawable) tab.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	public void unlockAndCloseBroadcastsEndTheLockScreen() throws Exception {
		prepare("enginescript");
		LockScreenActivity activity = start();
		// An unlock broadcast that carries an action extra finishes the lock screen and starts an
		// activity with that action.
		broadcast(new Intent("com.evrotia.goscreenlock.unlock").putExtra("theme", "x")
				.putExtra("type", 1).putExtra("action", "com.example.OPEN"));
		assertTrue(activity.isFinishing());
		assertEquals("com.example.OPEN", shadowOf(app()).getNextStartedActivity().getAction());

		// A fresh lock screen, so the close broadcast is checked on an activity that is not
		// already finishing.
		activity = start();
		broadcast(new Intent("com.evrotia.goscreenlock.close"));
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void unlockEffectRunsBeforeTheLockScreenCloses() throws Exception {
		prepare("enginescript");
		// Turns on the exit animation, which must run on mainlayout before the activity finishes.
		KeyguardSettings.getInstance().setEscAnimation(1);
		LockScreenActivity activity = start();
		drag(activity, false, 40, 360, 160, 360, 280, 360);
		// Uptime is taken before the release, so the elapsed-time check shows the finish waited
		// the full 500 ms.
		long released = SystemClock.uptimeMillis();
		touch(activity, MotionEvent.ACTION_UP, 280, 360);
		// the lock screen closes when the 500 ms fade_out has run on it
		assertTrue(activity.isFinishing());
		Animation animation = activity.findViewById(R.id.mainlayout).getAnimation();
		assertTrue(animation instanceof AlphaAnimation && animation.hasEnded());
		assertTrue(SystemClock.uptimeMillis() - released >= 500);
		assertEquals(Intent.ACTION_DIAL, shadowOf(app()).getNextStartedActivity().getAction());
	}

	@Test
	public void musicPanelShowsTheTrackAndSendsCommands() throws Exception {
		prepare("enginescript");
		// Music playback and control type 0 are set before start, so the lock screen includes the
		// MusicView panel.
		KeyguardSettings.getInstance().setMusicPlay(true);
		KeyguardSettings.getInstance().setMusicControlType(0);
		LockScreenActivity activity = start();
		MusicView panel = views(activity, MusicView.class).get(0);
		TextView lrc = (TextView) panel.findViewById(R.id.lrc);
		// Before any track metadata arrives, the lyric line shows the music_notstart string.
		assertEquals(app().getString(R.string.music_notstart), lrc.getText().toString());

		// A metachanged broadcast makes the line show artist and track joined by a hyphen.
		broadcast(new Intent("com.android.music.metachanged").putExtra("track", "Song").putExtra("artist", "Band"));
		assertEquals("Band-Song", lrc.getText().toString());

		// Each button click sends a musicservicecommand broadcast whose command extra names the
		// action.
		panel.findViewById(R.id.next).performClick();
		assertEquals("next", lastCommand());
		panel.findViewById(R.id.play).performClick();
		assertEquals("togglepause", lastCommand());
		panel.findViewById(R.id.pre).performClick();
		assertEquals("previous", lastCommand());
	}

	static String lastCommand() {
		return lastBroadcast("com.android.music.musicservicecommand").getStringExtra("command");
	}
}
