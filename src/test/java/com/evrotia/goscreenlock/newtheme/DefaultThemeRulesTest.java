package com.evrotia.goscreenlock.newtheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.goscreenlock.TestApp;
import com.evrotia.goscreenlock.activity.LockScreenActivity;
import com.evrotia.goscreenlock.engine.LockState;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.mythemes.GoLockDatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The rules and branches the default theme's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class DefaultThemeRulesTest {

	@Before
	public void setUp() throws Exception {
		TestApp.plainLockScreen();
	}

	@After
	public void tearDown() throws Exception {
		TestApp.processEnd();
	}

	/** A row of tbnewtheme as the shortcut settings store it. */
	static void store(int id, String action, String label, String pkg) {
		SQLiteDatabase db = new GoLockDatabaseHelper(TestApp.app()).getWritableDatabase();
		GoLockDatabaseHelper.createTable(db, "tbnewtheme");
		ContentValues row = new ContentValues();
		row.put("id", id);
		row.put("action", action);
		row.put("label", label);
		row.put("packageName", pkg);
		row.put("className", pkg + ".Main");
		row.put("iconName", action);
		db.insert("tbnewtheme", null, row);
		db.close();
	}

	static boolean tableExists() {
		SQLiteDatabase db = new GoLockDatabaseHelper(TestApp.app()).getReadableDatabase();
		Cursor c = db.query("sqlite_master", new String[] {"name"}, "type = ? AND name = ?",
				new String[] {"table", "tbnewtheme"}, null, null, null);
		boolean found = c.moveToFirst();
		c.close();
		db.close();
		return found;
	}

	static int drawableOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/**
	 * 12/24 h, the date format and the date switch are read again when the stopped lock screen
	 * starts (LockScreenManager finds no RootView.onStop, and needs none): the clock is rebuilt
	 * with the AM/PM image.
	 */
	@Test
	public void restartTakesTheTwelveHourClockAndTheDateSettings() throws Exception {
		ActivityController<LockScreenActivity> lock = TestApp.lockScreen();
		UpLineView page = DefaultLock.root(lock.get()).upLineView;
		assertEquals(1, page.clockView.getMode());
		assertEquals(4 * 24 + 8, page.clockView.getTotalWidth());
		lock.pause().stop();
		KeyguardSettings.getInstance().setTime24(false);
		KeyguardSettings.getInstance().setDateFormat("dd-MM-yyyy");
		lock.restart().resume();
		TestApp.layout(lock.get());
		assertEquals(0, page.clockView.getMode());
		assertEquals(DefaultThemeTest.now("hh:mma"), DefaultThemeTest.clockText(page.clockView));
		assertEquals(DefaultThemeTest.now("dd-MM-yyyy"), page.lineView.getText().toString());
		lock.pause().stop();
		KeyguardSettings.getInstance().setDisplayDate(false);
		lock.restart().resume();
		assertEquals(View.GONE, page.lineView.getVisibility());
		lock.pause().stop().destroy();
	}

	/**
	 * x below a third of the width picks the phone, above two thirds the SMS, the middle the
	 * unlock; a release not past 70 % of the height springs back and sends nothing.
	 */
	@Test
	public void thirdsPickTheTargetAndOnlyADragPastSeventyPercentActs() throws Exception {
		ActivityController<LockScreenActivity> lock = TestApp.lockScreen();
		LockScreenActivity activity = lock.get();
		RootView root = DefaultLock.root(activity);
		int y = DefaultLock.stripY(root);
		int[] xs = {159, 160, 320, 321};
		int[] states = {101, 100, 100, 102};
		View[] tips = {root.phoneTip, root.lockTip, root.lockTip, root.smsTip};
		for (int i = 0; i < xs.length; i++) {
			DefaultLock.touch(activity, MotionEvent.ACTION_DOWN, xs[i], y);
			assertEquals(states[i], root.slideState);
			assertEquals(View.VISIBLE, tips[i].getVisibility());
			DefaultLock.touch(activity, MotionEvent.ACTION_UP, xs[i], y);
		}
		int rest = root.unlockView.getTop();
		assertEquals((int) (0.7f * 800) - 94, rest);
		// to exactly 70 %: not past it
		DefaultLock.drag(activity, 400, y, 94);
		List<Intent> unlocks = new ArrayList<Intent>();
		assertEquals(0, DefaultLock.unlocks(unlocks));
		assertFalse(activity.isFinishing());
		assertEquals(root.lockTopMargin, root.lockLayoutParams.topMargin);
		assertEquals(rest, root.unlockView.getTop());
		assertEquals(View.VISIBLE, root.lockTip.getVisibility());
		// one more pixel, from the right third
		DefaultLock.drag(activity, 400, y, 95);
		assertEquals(1, DefaultLock.unlocks(unlocks));
		assertEquals("sms", unlocks.get(0).getStringExtra("action"));
		// no vibration unless the setting asks for it
		assertNull(shadowOf((Vibrator) activity.getSystemService("vibrator")).getPattern());
	}

	/**
	 * Badges: two digits in the smaller size, none for 0; the missed-call badge and the phone text
	 * go when the phone slot holds an app that is no dialer, and the drop opens that app.
	 */
	@Test
	public void badgesAndTheStoredPhoneApp() throws Exception {
		store(1, "phone", "Notes", "com.example.notes");
		LockState.missedCallCount = 5;
		LockState.unreadSmsCount = 10;
		ActivityController<LockScreenActivity> lock = TestApp.lockScreen();
		RootView root = DefaultLock.root(lock.get());
		TextView missed = lock.get().findViewById(R.id.misscall);
		TextView unread = lock.get().findViewById(R.id.unreadsms);
		assertEquals(View.GONE, missed.getVisibility());
		assertEquals(View.GONE, lock.get().findViewById(R.id.phoneText).getVisibility());
		assertEquals(View.VISIBLE, lock.get().findViewById(R.id.smsText).getVisibility());
		assertEquals("10", unread.getText().toString());
		assertEquals(13f, unread.getTextSize(), 0.01f);
		LockState.unreadSmsCount = 9;
		TestApp.sticky(new Intent("com.evrotia.goscreenlock.unreadcount"));
		assertEquals("9", unread.getText().toString());
		assertEquals(15f, unread.getTextSize(), 0.01f);
		LockState.unreadSmsCount = 0;
		TestApp.sticky(new Intent("com.evrotia.goscreenlock.unreadcount"));
		assertEquals(View.GONE, unread.getVisibility());

		DefaultLock.drag(lock.get(), 80, DefaultLock.stripY(root), 150);
		List<Intent> unlocks = new ArrayList<Intent>();
		assertEquals(1, DefaultLock.unlocks(unlocks));
		assertEquals(2, unlocks.get(0).getIntExtra("type", -1));
		assertEquals("com.example.notes", unlocks.get(0).getStringExtra("pkgname"));
		assertEquals("com.example.notes.Main", unlocks.get(0).getStringExtra("classname"));
	}

	/** A full battery shows like charging, a low one like none; a touch hides the bar, the spring back shows it. */
	@Test
	public void fullShowsTheChargeLowDoesNotAndTheSpringBackRestoresIt() throws Exception {
		LockState.setBattery(BatteryManager.BATTERY_STATUS_FULL, 100);
		ActivityController<LockScreenActivity> lock = TestApp.lockScreen();
		RootView root = DefaultLock.root(lock.get());
		TextView charge = lock.get().findViewById(R.id.chargeText);
		assertEquals("100%", charge.getText().toString());
		assertEquals(View.VISIBLE, charge.getVisibility());
		assertTrue(root.chargingView.charging);
		DefaultLock.touch(lock.get(), MotionEvent.ACTION_DOWN, 240, DefaultLock.stripY(root));
		assertEquals(View.GONE, root.chargingView.getVisibility());
		DefaultLock.touch(lock.get(), MotionEvent.ACTION_UP, 240, DefaultLock.stripY(root));
		TestApp.idle(400);
		assertEquals(View.VISIBLE, root.chargingView.getVisibility());
		assertEquals(View.VISIBLE, charge.getVisibility());

		TestApp.battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 14, 100);
		assertEquals(2, LockState.batteryState);
		assertFalse(root.chargingView.charging);
		assertEquals(View.GONE, charge.getVisibility());
		assertEquals(View.VISIBLE, lock.get().findViewById(R.id.lockText).getVisibility());
		lock.pause().stop().destroy();
	}

	/**
	 * While music plays the button pauses it and shows play; 4 s after a command the button
	 * shows the player's real state; a track with no name hides the name.
	 */
	@Test
	public void musicButtonFollowsThePlayer() throws Exception {
		KeyguardSettings.getInstance().setMusicPlay(true);
		AudioManager audio = (AudioManager) TestApp.app().getSystemService("audio");
		shadowOf(audio).setIsMusicActive(true);
		ActivityController<LockScreenActivity> lock = TestApp.lockScreen();
		ImageView play = lock.get().findViewById(R.id.play_music);
		assertEquals(R.drawable.pause_selector, drawableOf(play));
		play.performClick();
		assertEquals("pause", TestApp.lastBroadcast(null).getStringExtra("command"));
		assertEquals(R.drawable.play_selector, drawableOf(play));
		// the player did not stop
		TestApp.idle(4000);
		assertEquals(R.drawable.pause_selector, drawableOf(play));

		TextView name = lock.get().findViewById(R.id.music_name);
		TestApp.sticky(new Intent("com.android.music.metachanged").putExtra("track", "Song"));
		assertEquals(View.VISIBLE, name.getVisibility());
		TestApp.sticky(new Intent("com.android.music.metachanged").putExtra("track", ""));
		assertEquals(View.GONE, name.getVisibility());
		lock.pause().stop().destroy();
	}

	/**
	 * With nothing set the lock screen reads no table quietly and uses the system apps; a stored
	 * app shows in the settings, and reset drops the table, so the system app is back.
	 */
	@Test
	public void nothingSetReadsQuietlyAndResetDropsTheTable() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		ActivityController<LockScreenActivity> lock;
		try {
			lock = TestApp.lockScreen();
		} finally {
			System.setErr(err);
		}
		assertFalse(log.toString(), log.toString().contains("tbnewtheme"));
		assertNull(DefaultLock.root(lock.get()).appEntries);
		lock.pause().stop().destroy();

		store(2, "sms", "Chat", "com.example.chat");
		AppThemeSetActivity settings = DefaultThemeTest.openSettings();
		ListView slots = settings.findViewById(R.id.intent_list);
		TextView label = slots.getAdapter().getView(2, null, slots).findViewById(R.id.intent_label);
		assertEquals("Chat", label.getText().toString());
		settings.findViewById(R.id.theme_reset).performClick();
		assertFalse(tableExists());
		label = slots.getAdapter().getView(2, null, slots).findViewById(R.id.intent_label);
		assertEquals(settings.getString(R.string.sms_label), label.getText().toString());
		assertFalse(shadowOf(settings).getResultIntent().getBooleanExtra("THEME_CHANGED", true));

		lock = TestApp.lockScreen();
		RootView root = DefaultLock.root(lock.get());
		DefaultLock.drag(lock.get(), 400, DefaultLock.stripY(root), 150);
		List<Intent> unlocks = new ArrayList<Intent>();
		assertEquals(1, DefaultLock.unlocks(unlocks));
		assertEquals("sms", unlocks.get(0).getStringExtra("action"));
	}
}
