/*
 * Opens each settings screen the way the app does. It starts from the hub the setting action
 * resolves to and follows each click into the next screen, makes a choice by clicking rows and
 * picking dialog items, then reads the result back. Most jobs pause the screen's controller before
 * reading stored() or prefs(), and several then build the lock screen to check that it uses the
 * saved value. The open, follow, pick, dialog, next, stored and prefs helpers come from
 * SettingsTests. setUp and tearDown start and end the app around every test.
 */
package com.evrotia.goscreenlock.settings;

import static com.evrotia.goscreenlock.settings.SettingsTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.goscreenlock.TestApp;
import com.evrotia.goscreenlock.activity.LockScreenAboutActivity;
import com.evrotia.goscreenlock.activity.LockScreenActivity;
import com.evrotia.goscreenlock.activity.LockScreenAdvanceActivity;
import com.evrotia.goscreenlock.activity.LockScreenDateActivity;
import com.evrotia.goscreenlock.activity.LockScreenFeedbackActivity;
import com.evrotia.goscreenlock.activity.LockScreenLockHomeActivity;
import com.evrotia.goscreenlock.activity.LockScreenSettingActivity;
import com.evrotia.goscreenlock.activity.LockScreenSettingDiyActivity;
import com.evrotia.goscreenlock.activity.LockScreenShakeActivity;
import com.evrotia.goscreenlock.activity.LockScreenViusalActivity;
import com.evrotia.goscreenlock.activity.QaTutorialActivity;
import com.evrotia.goscreenlock.activity.RateDialogContentActivity;
import com.evrotia.goscreenlock.callin.CallStateListener;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.newtheme.UpLineView;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.util.AppListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** One test per job of the settings screens: opened as the app opens them, a choice made, read back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	/**
	 * Application from SettingsTests.app(); used for resources, preferences, the package manager
	 * and Robolectric's record of broadcasts.
	 */
	private Application app;
	/**
	 * Settings singleton that tests seed before opening a screen, so each toggle starts from a
	 * known value.
	 */
	private KeyguardSettings settings;

	@Before
	public void setUp() throws Exception {
		app = SettingsTests.app();
		settings = KeyguardSettings.getInstance();
	}

	@After
	public void tearDown() {
		TestApp.processEnd();
	}

	private ActivityController<LockScreenSettingDiyActivity> hub() {
		Intent intent = new Intent("com.evrotia.goscreenlock.setting");
		// Resolves whichever activity the manifest maps to the setting action and then makes the
		// same intent explicit for that class, so the hub is opened as its entry point opens it;
		// resolveActivity gives null if nothing handles the action.
		String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		return open(LockScreenSettingDiyActivity.class, intent.setClassName(app, name));
	}

	private static String text(Activity a, int row, int id) {
		// Looks the child up inside the given row, because every row reuses the same child ids,
		// such as preference_summary.
		return ((TextView) a.findViewById(row).findViewById(id)).getText().toString();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void job1HubStoresLockStatusBarAndEmergencyChoices() throws Exception {
		// Lock on and status-bar pull-down off, so the two clicks below turn them off and on.
		settings.setLockEnabled(true);
		settings.setEmergencyUnlockType(0);
		prefs().edit().putBoolean(app.getString(R.string.go_lock_status_down_key), false).commit();
		ActivityController<LockScreenSettingDiyActivity> c = hub();
		LockScreenSettingDiyActivity hub = c.get();
		shot(hub.getWindow().getDecorView(), "hub");

		hub.findViewById(R.id.start_go_lock_key).performClick();
		hub.findViewById(R.id.go_lock_status_down_key).performClick();
		hub.findViewById(R.id.start_emergency_button_key).performClick();
		shot(dialog().getWindow().getDecorView(), "emergency-dialog");
		// Picks the third emergency type; the dialog closes and the row summary shows that entry
		// of the types array.
		pick(dialog(), 2);
		assertFalse(dialog().isShowing());
		String[] types = app.getResources().getStringArray(R.array.go_lock_emergency_unlock_types);
		assertEquals(types[2], text(hub, R.id.start_emergency_button_key, R.id.preference_summary));
		// The controller is paused before stored() reads the saved values.
		c.pause();

		KeyguardSettings saved = stored();
		assertFalse(saved.isLockEnabled());
		assertEquals(2, saved.getEmergencyUnlockType());
		assertTrue(prefs().getBoolean(app.getString(R.string.go_lock_status_down_key), false));
	}

	@Test
	public void job2PersonalizedEffectAndCustomListAreStoredAndUsedByTheLockScreen() throws Exception {
		settings.setEscAnimation(1);
		settings.setEscDiyRandomList(new ArrayList(Arrays.asList(1)));
		hub().get().findViewById(R.id.locker_pref_settings_key).performClick();
		LockScreenViusalActivity visual = follow(LockScreenViusalActivity.class).get();

		visual.findViewById(R.id.go_lock_esc_key).performClick();
		// The list position differs from the stored value: item 4 stores 6.
		pick(dialog(), 4); // Stretch
		assertEquals(6, settings.getEscAnimation());
		visual.findViewById(R.id.go_lock_esc_key).performClick();
		pick(dialog(), 7); // custom random: Fade (stored) is ticked; untick it, tick Wind
		// Position 0 (stored as 1) is unticked and position 2 is ticked; the saved list then holds
		// 3, so here each position is stored as its index plus one.
		pick(dialog(), 0);
		pick(dialog(), 2);
		dialog().findViewById(R.id.next).performClick();
		assertEquals(7, settings.getEscAnimation());
		assertEquals("Custom random", text(visual, R.id.go_lock_esc_key, R.id.preference_summary));
		KeyguardSettings saved = stored();
		assertEquals(7, saved.getEscAnimation());
		assertEquals(Arrays.asList(3), saved.getEscDiyRandomList());

		// A fresh lock screen reads the saved effect; reflection reads its controller's animation,
		// whose AnimationSet type marks the Wind effect chosen above.
		LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
		Object manager = ReflectionHelpers.getField(lock, "lockController");
		assertEquals(android.view.animation.AnimationSet.class, ReflectionHelpers.getField(manager, "animation").getClass()); // wind_out
	}

	@Test
	public void job3AdvancedStoresSmsAppShakeAndStartsTheCallListener() throws Exception {
		// Shake unlock starts on, so the first shake click turns it off without opening a screen.
		settings.setShakeUnlock(app, true);
		settings.setLockEnabled(true);
		// Registers one app for the SMS picker, so dialog item 0 is org.sms.
		SettingsTests.addApp("org.sms", "org.sms.Main", SettingsTests.filter(false));
		hub().get().findViewById(R.id.locker_advanced_settings).performClick();
		ActivityController<LockScreenAdvanceActivity> c = follow(LockScreenAdvanceActivity.class);
		LockScreenAdvanceActivity advance = c.get();

		advance.findViewById(R.id.go_lock_set_sms_key).performClick();
		pick(dialog(), 0);
		assertEquals("org.sms", prefs().getString("set_sms_pkgname", null));
		assertEquals("org.sms.Main", prefs().getString("set_sms_classname", null));
		advance.findViewById(R.id.go_lock_set_sms_key).performClick(); // marks the stored app
		assertEquals("org.sms", ((AppListAdapter) ((ListView) dialog().findViewById(R.id.list_view)).getAdapter()).selectedPackage);
		advance.findViewById(R.id.go_lock_shake_key).performClick(); // on -> off at once
		advance.findViewById(R.id.go_lock_shake_key).performClick(); // off -> the shake screen
		assertEquals(LockScreenShakeActivity.class.getName(), next().getComponent().getClassName());
		advance.findViewById(R.id.go_lock_system_lock_key).performClick();
		assertEquals("android.app.action.SET_NEW_PASSWORD", next().getAction());
		// After the pause the SMS setting no longer names the system app, and shake unlock stays
		// off because the second click opened the shake screen.
		c.pause();
		assertFalse(stored().isSysSms());
		assertFalse(stored().isShakeUnlock());

		// The call-in row opens its own screen; ticking its box there stores the preference and
		// registers a CallStateListener with the telephony service.
		advance.findViewById(R.id.go_lock_callin_view_key).performClick();
		follow(com.evrotia.goscreenlock.activity.LockScreenCallInActivity.class).get()
				.findViewById(R.id.go_lock_callin_view_key).performClick();
		assertTrue(prefs().getBoolean(app.getString(R.string.go_lock_callin_view_key), false));
		assertTrue(shadowOf(telephony()).getListener() instanceof CallStateListener);
	}

	@Test
	public void job4LegacySettingsStoreTheirValues() throws Exception {
		settings.setLockEnabled(true);
		settings.setMusicPlay(true);
		settings.setMusicControlType(3); // the built-in player, set by the music screen
		hub().get().findViewById(R.id.locker_pref_settings_key).performClick();
		follow(LockScreenViusalActivity.class).get().findViewById(R.id.go_lock_all_settings_key).performClick();
		ActivityController<LockScreenSettingActivity> c = follow(LockScreenSettingActivity.class);
		PreferenceActivity legacy = c.get();
		// The legacy list shows the mode stored by the music screen as the string value 3.
		assertEquals("3", ((ListPreference) legacy.findPreference(app.getString(R.string.go_lock_music_control))).getValue());
		// change() passes string values to the listeners, as the preference widgets would.
		change(legacy, R.string.go_lock_esc_key, "5");
		change(legacy, R.string.go_lock_music_control, "2");
		change(legacy, R.string.go_lock_background_key, "1");
		change(legacy, R.string.go_lock_callin_view_key, "true");
		click(legacy, R.string.start_emergency_button_key);
		// The full-screen click also sends the app's close broadcast.
		click(legacy, R.string.go_lock_full_screen_key);
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.evrotia.goscreenlock.close".equals(i.getAction())));
		// The lock was on, so this click turns it off.
		click(legacy, R.string.start_go_lock_key);
		c.pause();

		KeyguardSettings saved = stored();
		assertEquals(5, saved.getEscAnimation());
		assertTrue(saved.isMusicPlay());
		assertEquals(2, saved.getMusicControlType());
		assertEquals(1, saved.getBgType());
		assertTrue(saved.isFullScreen());
		assertFalse(saved.isLockEnabled());
		// The esc list's summary follows the chosen value: 5 shows Slide.
		assertEquals("Slide", ((ListPreference) legacy.findPreference(app.getString(R.string.go_lock_esc_key))).getSummary());
		// Ticking call-in on the legacy screen also registers the CallStateListener.
		assertTrue(shadowOf(telephony()).getListener() instanceof CallStateListener);
	}

	@Test
	public void job5LockHomeStoresTheLauncherAndOpensTheAppSettingsOfTheDefaultHome() throws Exception {
		// Both fake launchers share one home filter; only a is set as the preferred default.
		IntentFilter home = SettingsTests.filter(true);
		android.content.ComponentName a = SettingsTests.addApp("org.home.a", "org.home.a.Home", home);
		SettingsTests.addApp("org.home.b", "org.home.b.Home", home);
		app.getPackageManager().addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY,
				new android.content.ComponentName[] { a }, a);
		hub().get().findViewById(R.id.go_lock_lock_home_key).performClick();
		LockScreenLockHomeActivity lockHome = follow(LockScreenLockHomeActivity.class).get();

		lockHome.findViewById(R.id.set_home_edit_launcher_layout).performClick();
		// Item 1 in the launcher list is b, and its package and class are stored.
		pick(dialog(), 1);
		assertEquals("org.home.b", prefs().getString("set_home_pkgname", null));
		assertEquals("org.home.b.Home", prefs().getString("set_home_classname", null));

		lockHome.findViewById(R.id.locker_home_setting_text).performClick(); // a default home is set
		// Confirming opens the app-details settings of the default home a, not of the stored b.
		dialog().findViewById(R.id.next).performClick();
		Intent details = next();
		assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals(Uri.parse("package:org.home.a"), details.getData());
	}

	@Test
	public void job6DateSettingsAreStoredAndShownByTheLockScreen() throws Exception {
		// Default theme, date hidden, 12-hour time and format 0, so the clicks below turn the date
		// and 24-hour time on.
		settings.setThemeSelect("default");
		settings.setDisplayDate(false);
		settings.setTime24(false);
		settings.setDataFormatIndex(0);
		hub().get().findViewById(R.id.locker_pref_settings_key).performClick();
		follow(LockScreenViusalActivity.class).get().findViewById(R.id.go_lock_time_date_key).performClick();
		ActivityController<LockScreenDateActivity> c = follow(LockScreenDateActivity.class);
		LockScreenDateActivity date = c.get();

		date.findViewById(R.id.go_lock_display_date_key).performClick();
		date.findViewById(R.id.go_lock_time_format_key).performClick();
		date.findViewById(R.id.go_lock_date_format_key).performClick();
		// Format item 2 is MM-dd-yyyy; it shows as the row summary and is stored both as an index
		// and as a pattern.
		pick(dialog(), 2);
		assertEquals("MM-dd-yyyy", text(date, R.id.go_lock_date_format_key, R.id.preference_summary));
		c.pause();
		KeyguardSettings saved = stored();
		assertTrue(saved.isDisplayDate());
		assertTrue(saved.isTime24());
		assertEquals(2, saved.getDataFormatIndex());
		assertEquals("MM-dd-yyyy", saved.getDateFormat());

		LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
		// The lock screen's UpLineView shows today's date in the stored pattern through its
		// lineView field.
		UpLineView page = TestApp.find(lock.getWindow().getDecorView(), UpLineView.class).get(0);
		TextView line = ReflectionHelpers.getField(page, "lineView");
		assertEquals(View.VISIBLE, line.getVisibility());
		assertEquals(new SimpleDateFormat("MM-dd-yyyy").format(new Date()), line.getText().toString());
	}

	@Test
	public void job7FeedbackSoundsAndVibrationAreStored() throws Exception {
		// Lock sound, unlock sound and vibration all start at type 0 or off.
		settings.setCustomOffRingType(0);
		settings.setCustomOnRingType(0);
		settings.setQuake(false);
		hub().get().findViewById(R.id.locker_pref_settings_key).performClick();
		follow(LockScreenViusalActivity.class).get().findViewById(R.id.go_lock_unlock_feedback_key).performClick();
		ActivityController<LockScreenFeedbackActivity> c = follow(LockScreenFeedbackActivity.class);
		LockScreenFeedbackActivity feedback = c.get();

		feedback.findViewById(R.id.go_lock_off_ring_key).performClick();
		pick(dialog(), 1); // default sound when locking
		feedback.findViewById(R.id.go_lock_on_ring_key).performClick();
		pick(dialog(), 2); // a ringtone when unlocking: the picker opens
		ShadowActivity.IntentForResult picker = shadowOf(feedback).getNextStartedActivityForResult();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		// Feeds the picker's result back as if a tone was chosen; its uri is stored under
		// custom_ring_key_on.
		shadowOf(feedback).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		feedback.findViewById(R.id.go_lock_quake_key).performClick();
		c.pause();

		KeyguardSettings saved = stored();
		assertEquals(1, saved.getCustomOffRingType());
		// Choosing the default lock sound also sets the lock-sound flag.
		assertTrue(saved.isLockSound());
		assertEquals(2, saved.getCustomOnRingType());
		assertTrue(saved.isQuake());
		assertEquals(tone.toString(), prefs().getString("custom_ring_key_on", null));
	}

	@Test
	public void job8AboutHelpAndRatePrompt() throws Exception {
		// Seeds the rate preferences with active_day 2 and the display flag false; with these
		// values, opening the hub starts the rate prompt.
		app.getSharedPreferences("golocker_rate_view", Context.MODE_PRIVATE).edit()
				.putInt("active_day", 2).putBoolean("is_need_display_rate_view", false).commit();
		LockScreenSettingDiyActivity hub = hub().get();
		ShadowActivity.IntentForResult rate = shadowOf(hub).getNextStartedActivityForResult();
		assertEquals(RateDialogContentActivity.class.getName(), rate.intent.getComponent().getClassName());
		// Request code 1; the feedback choice then sets result code 4 and starts a send intent.
		assertEquals(1, rate.requestCode);
		RateDialogContentActivity prompt = open(RateDialogContentActivity.class, rate.intent).get();
		prompt.findViewById(R.id.rate_feedback).performClick();
		assertEquals(4, shadowOf(prompt).getResultCode());
		assertEquals(Intent.ACTION_SEND, next().getAction());
		// Clears started activities, so a prompt from the second hub would be the next one.
		shadowOf(app).clearNextStartedActivities();
		hub();
		assertNull(next()); // shown once

		hub.findViewById(R.id.go_lock_about_key).performClick();
		LockScreenAboutActivity about = follow(LockScreenAboutActivity.class).get();
		about.findViewById(R.id.go_lock_update_key).performClick();
		// Lets the update check finish before its dialog is read, which reports the version as the
		// newest.
		TestApp.idle();
		assertEquals(app.getString(R.string.updata_tip_is_new), shadowOf((AlertDialog) dialog()).getMessage().toString());
		about.findViewById(R.id.go_lock_feedback_key).performClick();
		Intent mail = next();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("feedback@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		hub.findViewById(R.id.go_lock_help_key).performClick();
		QaTutorialActivity help = follow(QaTutorialActivity.class).get();
		android.webkit.WebView page = (android.webkit.WebView) ((ViewGroup) help.findViewById(R.id.linearlayout)).getChildAt(0);
		// The help page loads the English tutorial from the QAHtml folder.
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/QAHtml/tutorial_en.html"));
		help.findViewById(R.id.helpfeedback).performClick();
		pick(dialog(), 0);
		// Item 0 of the feedback dialog is the bug report, whose subject ends in Feedback(Bug).
		assertTrue(next().getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Feedback(Bug)"));
		// with neither a mail app nor the stock browser, the feedback opens nothing
		shadowOf(app).checkActivities(true);
		help.findViewById(R.id.helpfeedback).performClick();
		pick(dialog(), 0);
		assertNull(next());
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Calls the preference's change listener directly with the new value, bypassing its dialog and
	 * its own persistence, so what is stored is what the listener writes; a missing preference or
	 * listener throws.
	 */
	private static void change(PreferenceActivity a, int key, String value) {
		android.preference.Preference p = a.findPreference(a.getString(key));
		p.getOnPreferenceChangeListener().onPreferenceChange(p, value);
	}

	/**
	 * Calls the click listener directly, without a view click.
	 */
	private static void click(PreferenceActivity a, int key) {
		android.preference.Preference p = a.findPreference(a.getString(key));
		p.getOnPreferenceClickListener().onPreferenceClick(p);
	}

	/** Draws the view at 480x800 into target/settings/NAME.png. */
	private static void shot(View view, String name) throws Exception {
		TestApp.layout(view, 480, 800);
		TestApp.draw(view, "settings/" + name + ".png");
	}
}
