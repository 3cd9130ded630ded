/*
 * Robolectric tests that drive the PIN, pattern and gesture screens by simulated taps and touch
 * strokes, then check the outcome through activity result codes, LockStore queries, shared
 * preferences, toasts and drawn pixels. The lock state lives in static stores, so setUp resets it
 * before each test. The choose screens are reached through pickLockType, which picks an entry in
 * the security screen's lock type dialog and returns the intent it starts. draw turns dot numbers
 * into coordinates for stroke, and tap clicks dial pad keys. The tests expect result code 104
 * after a lock is chosen, 103 after a confirmation, and 102 when the confirm screen was asked with
 * lock_type 101.
 */
package com.evrotia.goscreenlock.keypadlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.gesture.GestureOverlayView;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.TestApp;
import com.evrotia.goscreenlock.activity.LockScreenActivity;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.utils.AppUtils;
import com.evrotia.goscreenlock.theme.utils.ThemePaths;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 10: PIN, pattern and gesture locks, their choose and confirm screens, the recovery mail. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

	/**
	 * Two five-point V shapes with each point a few pixels apart; the tests expect a gesture saved
	 * from V to match a stroke of V2.
	 */
	private static final float[][] V = { { 40, 40 }, { 70, 120 }, { 100, 200 }, { 130, 120 }, { 160, 40 } };
	private static final float[][] V2 = { { 42, 44 }, { 71, 126 }, { 102, 204 }, { 131, 118 }, { 158, 44 } };
	/**
	 * ARGB colour that dot 0 is expected to take while a refused pattern is shown.
	 */
	private static final int WRONG_RED = 0xFFE53935;
	/**
	 * A straight horizontal stroke, unlike V, that is used as the gesture which must not match.
	 */
	private static final float[][] LINE = { { 40, 300 }, { 200, 300 }, { 360, 300 } };

	private Application app;

	/**
	 * The lock state is static: each test starts with no lock and no lockout (TestApp.start drops
	 * the files folder LockStore keeps from an earlier test; each test has a fresh one).
	 */
	@Before
	public void setUp() throws Exception {
		app = TestApp.start(101);
		// KeyguardSettings is a shared instance that outlives a test, so its gesture flag is
		// cleared here.
		KeyguardSettings.getInstance().setGestureEnable(false);
		// Binds LockStore's files to this test's app; it needs the app returned by TestApp.start.
		LockStore.initPaths(app);
	}

	@After
	public void tearDown() throws Exception {
		TestApp.processEnd();
	}

	// Job 1: the security screen opens the PIN screen, which saves the PIN and returns 104.
	@Test
	public void choosePin() {
		// In the lock type list, index 1 opens the PIN screen, 2 the pattern screen and 3 the
		// gesture screen; index 0 is None.
		SecurityPreferenceActivity settings = Robolectric.buildActivity(SecurityPreferenceActivity.class).setup().get();
		Intent choose = pickLockType(settings, 1);
		ChooseLockPassword a = Robolectric.buildActivity(ChooseLockPassword.class, choose).setup().get();
		// The first pass enters the PIN and the second confirms it; Next is clicked after each.
		tap(a, "1234");
		a.findViewById(R.id.next_button).performClick();
		tap(a, "1234");
		a.findViewById(R.id.next_button).performClick();

		assertEquals(104, shadowOf(a).getResultCode());
		assertEquals("1234", shadowOf(a).getResultIntent().getStringExtra("password"));
		assertEquals(1, LockStore.getLockType(app));
		assertTrue(LockStore.matchesPassword("1234"));
		assertFalse(LockStore.matchesPassword("4321"));
		// Hands the chooser's result back to the security screen, which must then show "PIN" as
		// its summary and open a dialog.
		shadowOf(settings).receiveResult(choose, 104, shadowOf(a).getResultIntent());
		assertEquals("PIN", text(settings, R.id.security_lock_type_summary));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void shortOrMismatchedPinIsRefused() {
		ChooseLockPassword a = Robolectric.buildActivity(ChooseLockPassword.class).setup().get();
		// Three digits are below the four-digit minimum, so the header warns and Next stays
		// disabled.
		tap(a, "123");
		assertEquals("PIN must be at least 4 digits", text(a, R.id.headerText));
		assertFalse(a.findViewById(R.id.next_button).isEnabled());
		// An editor action is also refused while the PIN is too short: the entry keeps "123".
		a.onEditorAction((TextView) a.findViewById(R.id.password_entry), 0, null);
		assertEquals("123", text(a, R.id.password_entry));

		// Appending "4" makes the first PIN 1234, so the mismatch comes from the confirmation
		// 1235.
		tap(a, "4");
		a.findViewById(R.id.next_button).performClick();
		tap(a, "1235");
		a.findViewById(R.id.next_button).performClick();
		assertEquals("PINs don't match", text(a, R.id.headerText));
		assertFalse(a.isFinishing());
		assertFalse(LockStore.hasPassword());
	}

	// Job 2: a pattern drawn twice is saved; a gesture drawn and confirmed is saved with its image.
	@Test
	public void choosePatternAndGesture() {
		SecurityPreferenceActivity settings = Robolectric.buildActivity(SecurityPreferenceActivity.class).setup().get();
		ChooseLockPattern p = Robolectric.buildActivity(ChooseLockPattern.class, pickLockType(settings, 2)).setup().get();
		// Only the corners 0, 2, 8 and 6 are touched, yet the expected pattern has seven cells:
		// the view also adds the dots 1, 5 and 7 that the path crosses. Cell.of takes row then
		// column, so dot 5 becomes Cell.of(1, 2).
		draw(p.lockPatternView, 0, 2, 8, 6);
		assertEquals(ChoosePatternStage.FirstChoiceValid, p.uiStage);
		assertEquals(Arrays.asList(Cell.of(0, 0), Cell.of(0, 1), Cell.of(0, 2), Cell.of(1, 2), Cell.of(2, 2),
				Cell.of(2, 1), Cell.of(2, 0)), p.chosenPattern);
		// The first click moves to the confirm stage; the second, after the same pattern is drawn
		// again, saves it.
		p.footerRightButton.performClick();
		draw(p.lockPatternView, 0, 2, 8, 6);
		p.footerRightButton.performClick();
		assertEquals(104, shadowOf(p).getResultCode());
		assertEquals(2, LockStore.getLockType(app));
		assertTrue(LockStore.matchesGesture(p.chosenPattern));

		ChooseLockGesture g = Robolectric.buildActivity(ChooseLockGesture.class, pickLockType(settings, 3)).setup().get();
		stroke(g.gesturesOverlay, V);
		g.doneButton.performClick();
		stroke(g.matchOverlay, V2);
		// Lets the work posted after the confirming stroke run before the result is read.
		TestApp.idle(1000);
		assertEquals(104, shadowOf(g).getResultCode());
		assertEquals(3, LockStore.getLockType(app));
		// Two records are kept: LockStore reports type 3, while the default preferences hold 5 for
		// the gesture lock.
		assertEquals(5, PreferenceManager.getDefaultSharedPreferences(app).getInt("pref_key_lock_type", 0));
		assertTrue(new File(ThemePaths.storageRoot + "/GOLocker/gesture.jpg").isFile());
		assertEquals("Gesture saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shortOrWrongPatternIsRefused() throws Exception {
		ChooseLockPattern p = Robolectric.buildActivity(ChooseLockPattern.class).setup().get();
		draw(p.lockPatternView, 0, 1, 2);
		assertEquals(ChoosePatternStage.ChoiceTooShort, p.uiStage);
		// A three-dot pattern is refused and shown in red; two seconds later dot 0 is white again.
		assertEquals(WRONG_RED, dot0(p.lockPatternView));
		TestApp.idle(2000);
		assertEquals(Color.WHITE, dot0(p.lockPatternView));
		draw(p.lockPatternView, 0, 1, 2, 5);
		p.footerRightButton.performClick();
		// The confirmation differs only in its last dot (4 instead of 5), which is enough to
		// refuse it.
		draw(p.lockPatternView, 0, 1, 2, 4);
		assertEquals(ChoosePatternStage.ConfirmWrong, p.uiStage);
		assertFalse(p.footerRightButton.isEnabled());
		assertFalse(LockStore.hasGesture());
	}

	// A short stroke leaves Continue off; a confirmation of another shape is refused and saves nothing.
	@Test
	public void gestureNeedsLengthAndMatch() {
		ChooseLockGesture g = Robolectric.buildActivity(ChooseLockGesture.class).setup().get();
		// A short three-point stroke about 24 by 25 pixels, too small for Continue to turn on.
		stroke(g.gesturesOverlay, new float[][] { { 40, 40 }, { 52, 65 }, { 64, 40 } });
		TestApp.idle(1000);
		assertFalse(g.doneButton.isEnabled());
		stroke(g.gesturesOverlay, V);
		assertTrue(g.doneButton.isEnabled());
		g.doneButton.performClick();
		stroke(g.matchOverlay, LINE);
		TestApp.idle(1000);
		assertEquals("The gesture does not match. Try again.", g.topText.getText().toString());
		assertFalse(g.isFinishing());
		assertFalse(KeyguardSettings.getInstance().isGestureEnable());
	}

	// Job 3: with a PIN set, the slide shows the PIN lock, and the right PIN unlocks.
	@Test
	public void pinLockBehindTheLockScreen() {
		LockStore.savePassword("1234");
		LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
		PasswordView pin = TestApp.find(lock.getWindow().getDecorView(), PasswordView.class).get(0);
		// The PIN view exists but stays hidden until the unlock broadcast is sent.
		assertEquals(View.GONE, pin.getVisibility());
		AppUtils.sendUnlockBroadcast(app, null, null, null);
		TestApp.idle();
		assertEquals(View.VISIBLE, pin.getVisibility());
		assertFalse(lock.isFinishing());
		tap(pin, "1234");
		TestApp.idle();
		assertTrue(lock.isFinishing());
	}

	// The lock view follows getLockType's order (PIN before pattern before gesture) and is rebuilt
	// when the lock changes; five counted wrong entries lock input for 30 s.
	@Test
	public void lockViewsAndLockout() {
		LockStore.savePassword("1234");
		KeyguardSettings.getInstance().setGestureEnable(true);
		// The lambda needs an effectively final holder, so the unlock count is kept in a
		// one-element array.
		int[] unlocked = new int[1];
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout frame = new FrameLayout(host);
		host.setContentView(frame);
		LockViewManager locks = new LockViewManager(host, frame, () -> unlocked[0]++);
		// With both a PIN and the gesture flag set, the view built is still the PIN view.
		locks.handleEvent(2002);
		PasswordView pin = (PasswordView) locks.getView();
		for (int i = 0; i < 5; i++) {
			pin.passwordEntry.setText("9999");
			// Each wrong PIN is submitted through the editor action; the fifth disables the entry.
			pin.passwordEntry.onEditorAction(0);
		}
		assertFalse(pin.passwordEntry.isEnabled());
		// The right PIN typed during the lockout does not unlock; after 31 s, past the 30 s
		// lockout, it does.
		tap(pin, "1234");
		assertEquals(0, unlocked[0]);
		TestApp.idle(31000);
		tap(pin, "1234");
		assertEquals(1, unlocked[0]);

		// Removing the PIN leaves the stored pattern, so show builds the pattern view next.
		LockStore.savePassword(null);
		LockStore.saveGesture(Arrays.asList(Cell.of(0, 0), Cell.of(1, 1), Cell.of(2, 2), Cell.of(2, 1)));
		PatternUnlockView pattern = (PatternUnlockView) show(locks);
		for (int i = 0; i < 4; i++)
			draw(pattern.patternView, 0, 1, 2);
		// Four three-dot mistakes, then a two-dot stroke: the view is still enabled, so the short
		// one was not counted; the next three-dot mistake is the fifth counted one and locks it.
		draw(pattern.patternView, 0, 1);
		assertTrue(pattern.patternView.isEnabled());
		draw(pattern.patternView, 0, 1, 2);
		assertFalse(pattern.patternView.isEnabled());
		TestApp.idle(31000);
		// Dots 0, 4, 8, 7 are rows and columns (0,0), (1,1), (2,2), (2,1), the stored pattern, so
		// the count reaches 2.
		draw(pattern.patternView, 0, 4, 8, 7);
		assertEquals(2, unlocked[0]);

		LockStore.saveGesture(null);
		saveGesture(V);
		GestureOverlayView overlay = (GestureOverlayView) show(locks).findViewById(R.id.gesture_unlock_overlay);
		// The straight stroke leaves the count at 2; only V2, close to the saved V, raises it to
		// 3.
		stroke(overlay, LINE);
		TestApp.idle(1000);
		assertEquals(2, unlocked[0]);
		stroke(overlay, V2);
		TestApp.idle(1000);
		assertEquals(3, unlocked[0]);
	}

	// The security screen's switches reach the lock views; "None" removes every lock.
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void securitySwitchesAndNone() throws Exception {
		SecurityPreferenceActivity settings = Robolectric.buildActivity(SecurityPreferenceActivity.class).setup().get();
		// Turns off showing the touched dots of the pattern, which the white dot 0 below confirms.
		settings.findViewById(R.id.security_pattern_visible).performClick();
		settings.findViewById(R.id.security_pin_feedback).performClick();
		LockStore.saveGesture(Arrays.asList(Cell.of(0, 0), Cell.of(1, 1), Cell.of(2, 2), Cell.of(2, 1)));
		LockPatternView hidden = ((PatternUnlockView) LockStore.createLockView(app, null)).patternView;
		// At 240 by 240 with no padding, dot 0's centre is at (40, 40), so a touch at (50, 50)
		// lands on it.
		TestApp.layout(hidden, 240, 240);
		TestApp.touch(hidden, MotionEvent.ACTION_DOWN, 50, 50);
		assertEquals(Color.WHITE, dot0(hidden)); // the touched dot is not shown
		LockStore.savePassword("1234");
		// Once a PIN is also stored, createLockView returns the PIN view. After one click on the
		// feedback switch a key press does not vibrate; after a second click it does, so each
		// click flips the setting.
		tap(LockStore.createLockView(app, null), "1");
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		settings.findViewById(R.id.security_pin_feedback).performClick();
		tap(LockStore.createLockView(app, null), "1");
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		KeyguardSettings.getInstance().setGestureEnable(true);
		settings.findViewById(R.id.security_lock_type).performClick();
		// Choosing None sets the lock type to 0 and writes false to mGestureEnable in the "config"
		// preferences, even though the gesture flag was just turned on.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(0, LockStore.getLockType(app));
		assertFalse(app.getSharedPreferences("config", 0).getBoolean("mGestureEnable", true));
		assertEquals("None", text(settings, R.id.security_lock_type_summary));
	}

	// Job 4: the settings ask for the current lock first; the right PIN returns 103.
	@Test
	public void confirmBeforeChangingSecurity() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// With no lock stored nothing is confirmed and false is returned; with a PIN it starts
		// ConfirmLockPassword for a result.
		assertFalse(LockStore.applyLockState(new ConfirmLauncher(host)));
		LockStore.savePassword("1234");
		assertTrue(LockStore.applyLockState(new ConfirmLauncher(host)));
		Intent confirm = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(ConfirmLockPassword.class.getName(), confirm.getComponent().getClassName());
		ConfirmLockPassword a = Robolectric.buildActivity(ConfirmLockPassword.class, confirm).setup().get();
		tap(a, "1234");
		a.findViewById(R.id.next_button).performClick();
		assertEquals(103, shadowOf(a).getResultCode());
	}

	// 101 asks for 102 (clear the lock); five wrong PINs or patterns lock the confirm screen for 30 s.
	@Test
	public void confirmResultsAndLockout() {
		LockStore.savePassword("1234");
		ActivityController<ConfirmLockPassword> screen = Robolectric.buildActivity(ConfirmLockPassword.class,
				new Intent(app, ConfirmLockPassword.class).putExtra("lock_type", 101)).setup();
		ConfirmLockPassword a = screen.get();
		for (int i = 0; i < 5; i++) {
			tap(a, "1111");
			a.findViewById(R.id.next_button).performClick();
		}
		TestApp.idle();
		// Five wrong PINs disable the entry and put the lockout message in the header.
		assertFalse(a.findViewById(R.id.password_entry).isEnabled());
		assertTrue(text(a, R.id.headerText).startsWith("Too many attempts."));
		// the lockout runs out while the screen is away: back, one wrong PIN no longer locks
		screen.pause();
		TestApp.idle(31000);
		screen.resume();
		tap(a, "1111");
		a.findViewById(R.id.next_button).performClick();
		assertTrue(a.findViewById(R.id.password_entry).isEnabled());
		tap(a, "1234");
		a.findViewById(R.id.next_button).performClick();
		assertEquals(102, shadowOf(a).getResultCode());

		LockStore.saveGesture(Arrays.asList(Cell.of(0, 0), Cell.of(1, 1), Cell.of(2, 2), Cell.of(2, 1)));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The PIN is removed after the pattern is saved, so the confirmation launched is the
		// pattern screen.
		LockStore.savePassword(null);
		assertTrue(LockStore.applyLockState(new ConfirmLauncher(host)));
		ConfirmLockPattern p = Robolectric.buildActivity(ConfirmLockPattern.class,
				shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
		for (int i = 0; i < 5; i++)
			draw(p.lockPatternView, 0, 1, 2);
		TestApp.idle();
		assertFalse(p.lockPatternView.isEnabled());
		assertEquals("Too many wrong patterns", p.headerText.getText().toString());
		TestApp.idle(31000);
		draw(p.lockPatternView, 0, 4, 8, 7);
		assertEquals(103, shadowOf(p).getResultCode());

		LockStore.saveGesture(null);
		// A gesture lock is confirmed only when the gesture flag is on and a gesture is saved.
		KeyguardSettings.getInstance().setGestureEnable(true);
		saveGesture(V);
		assertTrue(LockStore.applyLockState(new ConfirmLauncher(host)));
		ConfirmLockGesture g = Robolectric.buildActivity(ConfirmLockGesture.class,
				shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
		stroke(g.gestureView, V2);
		TestApp.idle(1000);
		assertEquals(103, shadowOf(g).getResultCode());
	}

	// Job 5: the recovery mail stores the address and sends the gesture image with a gesture lock.
	@Test
	public void recoveryEmail() {
		// Stores 5, the value the gesture lock writes in choosePatternAndGesture, so the mail
		// attaches the gesture image.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_key_lock_type", 5).commit();
		SecurityPreferenceActivity settings = Robolectric.buildActivity(SecurityPreferenceActivity.class).setup().get();
		settings.findViewById(R.id.security_email).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.email)).setText("someone@mail");
		// An address without a dot in its domain part is refused with a toast, and no activity is
		// started.
		dialog.findViewById(R.id.yes).performClick();
		assertEquals("Enter a valid email address", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(settings).getNextStartedActivity());

		((EditText) dialog.findViewById(R.id.email)).setText("someone@mail.com");
		dialog.findViewById(R.id.yes).performClick();
		Intent send = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("someone@mail.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(Uri.fromFile(new File(ThemePaths.storageRoot + "/GOLocker/gesture.jpg")),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
		// The summary is read only after idle, once the posted work has updated it.
		TestApp.idle();
		assertEquals("someone@mail.com", text(settings, R.id.security_email_summary));
	}

	/**
	 * Opens the lock type list, clicks the item at index and returns the intent started for a
	 * result.
	 */
	private static Intent pickLockType(SecurityPreferenceActivity settings, int index) {
		settings.findViewById(R.id.security_lock_type).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		return shadowOf(settings).getNextStartedActivityForResult().intent;
	}

	/** Rebuilds the lock view for the stored lock and shows it, as the lock screen does. */
	private static View show(LockViewManager locks) {
		locks.handleEvent(2001);
		locks.handleEvent(2002);
		// Runs the work posted by the two events before the new view is read.
		TestApp.idle();
		return locks.getView();
	}

	private void saveGesture(float[][] points) {
		ChooseLockGesture g = Robolectric.buildActivity(ChooseLockGesture.class).setup().get();
		stroke(g.gesturesOverlay, points);
		// Copies the overlay's gesture into the chooser and saves it directly, without the confirm
		// stroke.
		g.gesture = g.gesturesOverlay.getGesture();
		g.saveGesture();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the digits on the dial pad found in root. */
	private static void tap(Object root, String digits) {
		// Key ids in digit order, so c - '0' turns '7' into index 7; any other character falls
		// outside the array.
		int[] keys = { R.id.dial_btn_num0, R.id.dial_btn_num1, R.id.dial_btn_num2, R.id.dial_btn_num3,
				R.id.dial_btn_num4, R.id.dial_btn_num5, R.id.dial_btn_num6, R.id.dial_btn_num7,
				R.id.dial_btn_num8, R.id.dial_btn_num9 };
		for (char c : digits.toCharArray()) {
			// Activity and View both have findViewById but share no type that declares it, so root
			// is cast to one or the other.
			View key = root instanceof Activity ? ((Activity) root).findViewById(keys[c - '0'])
					: ((View) root).findViewById(keys[c - '0']);
			key.performClick();
		}
	}

	/** The colour that the view shows at the centre of dot 0 (top left). */
	private static int dot0(LockPatternView v) throws Exception {
		// Samples the centre of the first third of the padded area, assuming equal padding on each
		// side: at 240 by 240 with no padding this is pixel (40, 40).
		return TestApp.draw(v, null).getPixel(v.getPaddingLeft() + (v.getWidth() - 2 * v.getPaddingLeft()) / 6,
				v.getPaddingTop() + (v.getHeight() - 2 * v.getPaddingTop()) / 6);
	}

	/** Draws through the dots numbered 0-8 row by row, lifting at the last. */
	private static void draw(LockPatternView v, int... cells) {
		// Dot n lies in column n % 3 and row n / 3, at the centre of its third; dot 5 in a 240 by
		// 240 view is at (200, 120). Padding is ignored.
		float[][] points = new float[cells.length][];
		for (int i = 0; i < cells.length; i++)
			points[i] = new float[] { (cells[i] % 3 + 0.5f) * v.getWidth() / 3, (cells[i] / 3 + 0.5f) * v.getHeight() / 3 };
		stroke(v, points);
	}

	private static void stroke(View v, float[][] points) {
		// Sends DOWN at the first point, MOVE at each later one and UP again at the last, 20 ms
		// apart; at least one point is needed, since UP reads points[n - 1].
		long t = SystemClock.uptimeMillis();
		int n = points.length;
		for (int i = 0; i < n; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN
					: MotionEvent.ACTION_MOVE, points[i][0], points[i][1], 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * n, MotionEvent.ACTION_UP, points[n - 1][0],
				points[n - 1][1], 0));
	}
}
