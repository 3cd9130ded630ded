/*
 * Runs the lock screen with the built-in default theme under Robolectric at a 480 x 800 dp mdpi
 * screen, one test per job: the clock page, the badges and charging view, the drag that opens the
 * phone, the music page, and an app chosen for the phone slot. Before each test, setUp calls
 * TestApp.plainLockScreen. Afterwards, tearDown puts back the time zone saved when the instance
 * was created and calls TestApp.processEnd. clockText reads the drawn clock by matching pixel
 * colours against the clock digit images. openSettings and pick walk the My Themes detail screen,
 * the shortcut settings and the app list in the order a user does; job 5 builds on them.
 */
package com.evrotia.goscreenlock.newtheme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.goscreenlock.TestApp;
import com.evrotia.goscreenlock.activity.LockScreenActivity;
import com.evrotia.goscreenlock.engine.LockState;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.gallery.GalleryJobsTest;
import com.evrotia.goscreenlock.theme.mythemes.AppList;
import com.evrotia.goscreenlock.theme.mythemes.ThemeDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The built-in "default" theme (newtheme), one test a job, on the lock screen as the app starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DefaultThemeTest {
	/**
	 * Saved when the test object is built, before any test changes the default zone, so tearDown
	 * can restore it even if job 1 fails partway.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		TestApp.plainLockScreen();
	}

	@After
	public void tearDown() throws Exception {
		// Needed because job 1 sets the process-wide default zone; without this, every later test
		// would format and show times in another zone.
		TimeZone.setDefault(zone);
		TestApp.processEnd();
	}

	/** The time the clock images spell: each image is told by its colour (0-9, ':', AM, PM). */
	static String clockText(ClockImageView clock) throws Exception {
		// The two arrays run in parallel: index i names the drawable suffix in names and the text
		// it stands for in chars.
		String[] names = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "dot", "am", "pm"};
		String[] chars = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", ":", "AM", "PM"};
		Bitmap[] images = new Bitmap[names.length];
		for (int i = 0; i < names.length; i++) {
			// The drawable is looked up by name in the app's own package at run time, so each of
			// the thirteen newtheme_clock_ images must exist for the decode below.
			int id = clock.getResources().getIdentifier("newtheme_clock_" + names[i], "drawable", clock.getContext().getPackageName());
			images[i] = BitmapFactory.decodeResource(clock.getResources(), id);
		}
		Bitmap shot = TestApp.draw(clock, null);
		StringBuilder text = new StringBuilder();
		// Walks the shot left to right, jumping by the width of each matched image, so the images
		// must sit edge to edge; for example, "1", ":" and "0" advance x by their three widths in
		// turn.
		for (int x = 0; x < shot.getWidth();) {
			int i = 0;
			// The sample is taken 2 px into the current image at mid-height and compared with each
			// image's top-left pixel. If nothing matches, i runs past the array and the test fails
			// with an index error rather than misreading.
			while (images[i].getPixel(0, 0) != shot.getPixel(x + 2, shot.getHeight() / 2)) {
				i++;
			}
			text.append(chars[i]);
			x += images[i].getWidth();
		}
		return text.toString();
	}

	/**
	 * SimpleDateFormat takes the default time zone when built, so the expected strings follow
	 * whatever zone the test has set; Locale.US keeps the digits ASCII.
	 */
	static String now(String format) {
		return new SimpleDateFormat(format, Locale.US).format(new Date());
	}

	/** Job 1: the clock page shows the time (24 h here) and the date, and follows the time tick. */
	@Test
	public void clockPageShowsTimeAndDateAndFollowsTheTick() throws Exception {
		// Kiritimati is UTC+14 and Pago_Pago is UTC-11, so the switch below moves the clock back
		// 25 hours: a different date and an hour one less.
		TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
		ActivityController<LockScreenActivity> lock = TestApp.lockScreen();
		UpLineView page = DefaultLock.root(lock.get()).upLineView;
		// HH gives the 24-hour form that this setup is expected to show.
		assertEquals(now("HH:mm"), clockText(page.clockView));
		assertEquals(View.VISIBLE, page.lineView.getVisibility());
		assertEquals(now("yyyy-MM-dd"), page.lineView.getText().toString());
		TestApp.draw(lock.get().getWindow().getDecorView(), "defaulttheme-clock.png");

		// 25 hours back: another day and another hour, shown at the next tick
		TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Pago_Pago"));
		// The new zone is checked only after the time-tick broadcast, so the page must refresh
		// both the date line and the clock images on the tick.
		TestApp.sticky(new Intent(Intent.ACTION_TIME_TICK));
		assertEquals(now("yyyy-MM-dd"), page.lineView.getText().toString());
		assertEquals(now("HH:mm"), clockText(page.clockView));
		// Walks the activity through its lifecycle in order so receivers it registered are
		// released before tearDown.
		lock.pause().stop().destroy();
	}

	/** Job 2: the badges and the charging view follow the phone and battery state the app is told. */
	@Test
	public void badgesAndChargingFollowThePhoneAndBattery() throws Exception {
		ActivityController<LockScreenActivity> lock = TestApp.lockScreen();
		RootView root = DefaultLock.root(lock.get());
		TextView missed = lock.get().findViewById(R.id.misscall);
		TextView unread = lock.get().findViewById(R.id.unreadsms);
		TextView charge = lock.get().findViewById(R.id.chargeText);
		// Before any count or battery broadcast, the missed-call badge and the charge text start
		// hidden.
		assertEquals(View.GONE, missed.getVisibility());
		assertEquals(View.GONE, charge.getVisibility());

		// The count goes into the shared LockState field first, because the broadcast that follows
		// carries no count and the view reads the field when it arrives.
		LockState.missedCallCount = 3;
		TestApp.sticky(new Intent("com.evrotia.goscreenlock.misscount"));
		LockState.unreadSmsCount = 12;
		TestApp.sticky(new Intent("com.evrotia.goscreenlock.unreadcount"));
		// A level of 57 on a scale of 100 is expected to show as "57%"; the charging status is
		// what makes the charge text and charging view appear.
		TestApp.battery(BatteryManager.BATTERY_STATUS_CHARGING, 57, 100);
		assertEquals("3", missed.getText().toString());
		assertEquals(View.VISIBLE, missed.getVisibility());
		assertEquals("12", unread.getText().toString());
		assertEquals(View.VISIBLE, unread.getVisibility());
		assertEquals("57%", charge.getText().toString());
		assertEquals(View.VISIBLE, charge.getVisibility());
		// While the charge text is shown, the lockText view is hidden; the discharging step below
		// swaps them back.
		assertEquals(View.GONE, lock.get().findViewById(R.id.lockText).getVisibility());
		assertTrue(root.chargingView.charging);
		assertEquals(View.VISIBLE, root.chargingView.getVisibility());
		// The views are laid out before the screenshot so the newly visible badges have sizes when
		// drawn.
		TestApp.layout(lock.get());
		TestApp.draw(lock.get().getWindow().getDecorView(), "defaulttheme-charging.png");

		TestApp.battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 57, 100);
		// Dropping the count to 0 and broadcasting again must hide the badge, not show "0".
		LockState.missedCallCount = 0;
		TestApp.sticky(new Intent("com.evrotia.goscreenlock.misscount"));
		assertEquals(View.GONE, charge.getVisibility());
		assertEquals(View.VISIBLE, lock.get().findViewById(R.id.lockText).getVisibility());
		assertFalse(root.chargingView.charging);
		assertEquals(View.GONE, root.chargingView.getVisibility());
		assertEquals(View.GONE, missed.getVisibility());
		lock.pause().stop().destroy();
	}

	/** Job 3: a drag from the left third past 70 % of the height opens the phone app, with a vibration. */
	@Test
	public void dragFromTheLeftThirdOpensThePhone() throws Exception {
		// With vibration enabled, the unlock below must vibrate with the two-step pattern 50, 50.
		KeyguardSettings.getInstance().setQuake(true);
		ActivityController<LockScreenActivity> lock = TestApp.lockScreen();
		RootView root = DefaultLock.root(lock.get());
		// x = 80 lies inside the left third of the 480-wide screen (0 to 160), which picks the
		// phone target.
		DefaultLock.drag(lock.get(), 80, DefaultLock.stripY(root), 150);
		Vibrator vibrator = (Vibrator) lock.get().getSystemService("vibrator");
		assertArrayEquals(new long[] {50, 50}, shadowOf(vibrator).getPattern());
		List<Intent> unlocks = new ArrayList<Intent>();
		// DefaultLock.unlocks fills the list and returns how many unlock intents were sent;
		// exactly one is expected, with type 1 and action "phone" when no app has been chosen for
		// the slot.
		assertEquals(1, DefaultLock.unlocks(unlocks));
		assertEquals(1, unlocks.get(0).getIntExtra("type", -1));
		assertEquals("phone", unlocks.get(0).getStringExtra("action"));
		// Lets the delayed finish and launch run; the lock screen must be finishing and the dialer
		// started with ACTION_DIAL.
		TestApp.idle(1000);
		assertTrue(lock.get().isFinishing());
		assertEquals(Intent.ACTION_DIAL, shadowOf(TestApp.app()).getNextStartedActivity().getAction());
	}

	/** Job 4: the music page shows the track the player reports and sends play, next and previous. */
	@Test
	public void musicPageShowsTheTrackAndSendsCommands() throws Exception {
		// With music enabled, the scroll layout holds a second page, so the count is 2.
		KeyguardSettings.getInstance().setMusicPlay(true);
		ActivityController<LockScreenActivity> lock = TestApp.lockScreen();
		RootView root = DefaultLock.root(lock.get());
		TextView name = lock.get().findViewById(R.id.music_name);
		assertEquals(2, root.scrollLayout.getChildCount());
		assertEquals(View.GONE, name.getVisibility());

		// The track name stays hidden until the player reports a track; only the track extra is
		// checked here.
		TestApp.sticky(new Intent("com.android.music.metachanged").putExtra("track", "Song").putExtra("artist", "Band"));
		assertEquals("Song", name.getText().toString());
		assertEquals(View.VISIBLE, name.getVisibility());
		// a swipe to the left on the top half turns to the music page
		DefaultLock.touch(lock.get(), MotionEvent.ACTION_DOWN, 400, 200);
		DefaultLock.touch(lock.get(), MotionEvent.ACTION_MOVE, 250, 200);
		DefaultLock.touch(lock.get(), MotionEvent.ACTION_MOVE, 100, 200);
		DefaultLock.touch(lock.get(), MotionEvent.ACTION_UP, 100, 200);
		TestApp.idle(1000);
		TestApp.layout(lock.get());
		assertEquals(1, root.scrollLayout.getCurrentPage());
		// drawing runs the snap (computeScroll), as the frames do on a phone
		TestApp.draw(lock.get().getWindow().getDecorView(), "defaulttheme-music.png");
		// Page 1 starts one screen width to the right, so a finished snap leaves scrollX at
		// exactly ThemeUtils.screenWidth.
		assertEquals(ThemeUtils.screenWidth, root.scrollLayout.getScrollX());

		String[] commands = new String[3];
		int[] buttons = {R.id.play_music, R.id.next_music, R.id.last_music};
		// Each button's command is read from the most recent broadcast right after its click, so
		// the order play, next, last must give "togglepause next previous".
		for (int i = 0; i < 3; i++) {
			lock.get().findViewById(buttons[i]).performClick();
			commands[i] = TestApp.lastBroadcast(null).getStringExtra("command");
		}
		assertEquals("togglepause next previous", String.join(" ", commands));
		lock.pause().stop().destroy();
	}

	/** The shortcut settings, opened from My Themes: the default theme's detail screen, its set button. */
	static AppThemeSetActivity openSettings() throws Exception {
		// Opens the detail screen for the "default" theme; the idle lets it finish loading before
		// the set button is pressed.
		ThemeDetailActivity detail = GalleryJobsTest.openDetail(TestApp.app(), "default");
		TestApp.idle(1100);
		detail.findViewById(R.id.theme_set).performClick();
		// The set button must start the settings screen for a result with the themeset action;
		// building the settings screen from that same intent keeps its extras.
		Intent open = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals("com.evrotia.goscreenlock.themeset", open.getAction());
		return Robolectric.buildActivity(AppThemeSetActivity.class, open).setup().get();
	}

	/** Picks app pkg in the app list for the slot of row 1 (phone) or 2 (sms), as the user does. */
	static void pick(AppThemeSetActivity settings, int row, String pkg) throws Exception {
		ListView slots = settings.findViewById(R.id.intent_list);
		// Clicking a row of the slot list must start AppList for a result.
		slots.getAdapter().getView(row, null, slots).performClick();
		Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(AppList.class.getName(), pick.getComponent().getClassName());
		AppList apps = Robolectric.buildActivity(AppList.class, pick).setup().get();
		ListView list = apps.getListView();
		// The app list fills in later, so this waits until its adapter has at least one entry.
		TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		int i = 0;
		// Linear search by package; if pkg is not listed, getItem goes past the end and the test
		// fails there.
		while (!pkg.equals(((ResolveInfo) list.getAdapter().getItem(i)).activityInfo.packageName)) {
			i++;
		}
		list.getAdapter().getView(i, null, list).performClick();
		assertTrue(apps.isFinishing());
		// Hands AppList's result code and intent back to the settings screen, as Android would on
		// return.
		shadowOf(settings).receiveResult(pick, shadowOf(apps).getResultCode(), shadowOf(apps).getResultIntent());
	}

	/** Job 5: an app chosen for the phone slot is stored, and the lock screen then launches it. */
	@Test
	public void appChosenForThePhoneSlotIsLaunchedByTheLockScreen() throws Exception {
		// Installed with a MAIN and LAUNCHER intent so the app list can offer it.
		TestApp.installApp("com.android.dialer", "Dialer",
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		AppThemeSetActivity settings = openSettings();
		ListView slots = settings.findViewById(R.id.intent_list);
		// Three slots are expected; row 1 is the phone slot.
		assertEquals(3, slots.getAdapter().getCount());
		pick(settings, 1, "com.android.dialer");
		View row = slots.getAdapter().getView(1, null, slots);
		assertEquals("Dialer", ((TextView) row.findViewById(R.id.intent_label)).getText().toString());
		// After a pick, the settings screen has set result code 2000 with THEME_CHANGED for its
		// caller, and its row label shows the chosen app.
		assertEquals(2000, shadowOf(settings).getResultCode());
		assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("THEME_CHANGED", false));
		settings.findViewById(R.id.theme_save).performClick();
		assertTrue(settings.isFinishing());

		ActivityController<LockScreenActivity> lock = TestApp.lockScreen();
		RootView root = DefaultLock.root(lock.get());
		// The chosen app's icon must have been loaded and put in phoneIcon.
		assertNotNull(root.phoneDrawable);
		assertEquals(root.phoneDrawable, root.phoneIcon.getDrawable());
		DefaultLock.drag(lock.get(), 80, DefaultLock.stripY(root), 150);
		List<Intent> unlocks = new ArrayList<Intent>();
		assertEquals(1, DefaultLock.unlocks(unlocks));
		// Type 2 marks an unlock to the chosen app, against type 1 for the default dial in job 3.
		assertEquals(2, unlocks.get(0).getIntExtra("type", -1));
		TestApp.idle(1000);
		// The launch must name the component that installApp registered for the package, not
		// ACTION_DIAL.
		assertEquals(new ComponentName("com.android.dialer", "com.android.dialer.Main"),
				shadowOf(TestApp.app()).getNextStartedActivity().getComponent());
	}
}
