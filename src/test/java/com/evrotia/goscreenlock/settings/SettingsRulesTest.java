/*
 * Drives the settings screens under Robolectric and checks the branch rules behind them: lock
 * confirmation, forced-off switches, widget start, plugin offers, "new" markers, effect lists,
 * date and ring settings, lock home, the update offer and the legacy preference screen. Each test
 * starts from SettingsTests.app(), which reloads the KeyguardSettings singleton and clears any
 * saved lock, and ends with TestApp.processEnd(). The singleton and the default SharedPreferences
 * are the shared state. Tests write them before building an activity, because the screens apply
 * their rules as they are created. The SettingsTests helpers build activities and read back the
 * intents and dialogs the app produced.
 */
package com.evrotia.goscreenlock.settings;

import static com.evrotia.goscreenlock.settings.SettingsTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.evrotia.goscreenlock.TestApp;
import com.evrotia.goscreenlock.activity.LockScreenAboutActivity;
import com.evrotia.goscreenlock.activity.LockScreenAdvanceActivity;
import com.evrotia.goscreenlock.activity.LockScreenDateActivity;
import com.evrotia.goscreenlock.activity.LockScreenFeedbackActivity;
import com.evrotia.goscreenlock.activity.LockScreenLockHomeActivity;
import com.evrotia.goscreenlock.activity.LockScreenSettingActivity;
import com.evrotia.goscreenlock.activity.LockScreenSettingDiyActivity;
import com.evrotia.goscreenlock.activity.LockScreenViusalActivity;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.keypadlock.ConfirmLockPassword;
import com.evrotia.goscreenlock.keypadlock.LockStore;
import com.evrotia.goscreenlock.keypadlock.SecurityPreferenceActivity;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.mythemes.GOLauncherGuider;
import com.evrotia.goscreenlock.util.GoDownloadService;
import com.evrotia.goscreenlock.util.LauncherDownloader;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The rules, branches and error paths the settings jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

	/**
	 * The application returned by SettingsTests.app(), set again before every test.
	 */
	private Application app;
	/**
	 * The singleton as reloaded by app(); tests change it before opening a screen and read it back
	 * afterwards.
	 */
	private KeyguardSettings settings;

	@Before
	public void setUp() throws Exception {
		// app() replaces KeyguardSettings.sInstance, so getInstance() must run after it, or
		// settings would hold the previous test's object.
		app = SettingsTests.app();
		settings = KeyguardSettings.getInstance();
	}

	@After
	public void tearDown() {
		// Runs after every test, pass or fail, as the counterpart of app() in setUp.
		TestApp.processEnd();
	}

	/**
	 * Builds a fresh, resumed hub on each call, so a second call shows the state as re-read from
	 * settings and prefs.
	 */
	private LockScreenSettingDiyActivity hub() {
		return open(LockScreenSettingDiyActivity.class);
	}

	/**
	 * A row counts as new while its inner new_setting_option_inside view is VISIBLE; a row without
	 * that child throws a NullPointerException here.
	 */
	private static boolean shown(Activity a, int row) {
		return a.findViewById(row).findViewById(R.id.new_setting_option_inside).getVisibility() == View.VISIBLE;
	}

	/**
	 * With no lock the row opens SecurityPreferenceActivity directly; with a password and lock
	 * type 2 it first asks ConfirmLockPassword for a result, then result 103 leads on to the
	 * security screen and result 102 leaves no password stored.
	 */
	@Test
	public void securityRowConfirmsASavedLockFirstAndActsOnTheConfirmResult() {
		LockScreenSettingDiyActivity hub = hub();
		hub.findViewById(R.id.go_lock_security_key).performClick(); // no lock: straight in
		assertEquals(SecurityPreferenceActivity.class.getName(), next().getComponent().getClassName());

		LockStore.savePassword("1234");
		// The test sets both the saved password and the lock type before the second tap, so both
		// are present when the row checks for a lock.
		prefs().edit().putInt("pref_key_lock_type", 2).commit();
		hub.findViewById(R.id.go_lock_security_key).performClick();
		// The intent is popped here and kept, so both results below answer the same confirm
		// request.
		ShadowActivity.IntentForResult confirm = shadowOf(hub).getNextStartedActivityForResult();
		assertEquals(ConfirmLockPassword.class.getName(), confirm.intent.getComponent().getClassName());
		shadowOf(hub).receiveResult(confirm.intent, 103, null);
		assertEquals(SecurityPreferenceActivity.class.getName(), next().getComponent().getClassName());
		shadowOf(hub).receiveResult(confirm.intent, 102, null);
		assertFalse(LockStore.hasPassword());
	}

	/**
	 * For lock types 1, 2 and 5, opening the hub rewrites a stored true pull-down switch to false
	 * and disables its row; with type 0, full screen alone does the same; with neither, the switch
	 * and row stay on.
	 */
	@Test
	public void statusBarPullDownIsForcedOffBySecurityLocksAndFullScreen() {
		String key = app.getString(R.string.go_lock_status_down_key);
		// A new hub for each type, because the rule is applied when the hub is built.
		for (int lockType : new int[] { 1, 2, 5 }) {
			prefs().edit().putInt("pref_key_lock_type", lockType).putBoolean(key, true).commit();
			LockScreenSettingDiyActivity hub = hub();
			assertFalse(prefs().getBoolean(key, true));
			assertFalse(hub.findViewById(R.id.go_lock_status_down_key).isEnabled());
		}
		prefs().edit().putInt("pref_key_lock_type", 0).putBoolean(key, true).commit();
		settings.setFullScreen(true);
		assertFalse(hub().findViewById(R.id.go_lock_status_down_key).isEnabled());
		assertFalse(prefs().getBoolean(key, true));
		settings.setFullScreen(false);
		// Set back to true, since the previous open cleared it.
		prefs().edit().putBoolean(key, true).commit();
		assertTrue(hub().findViewById(R.id.go_lock_status_down_key).isEnabled());
		assertTrue(prefs().getBoolean(key, false));
	}

	/**
	 * A widget start (action "thisisstartfromwidgit") on channel 0 with no launcher answering HOME
	 * finishes the hub at once and starts GOLauncherGuider; once that launcher package answers
	 * HOME, the hub stays open.
	 */
	@Test
	public void widgetStartOpensTheGuiderWithoutGoLauncherOnALocalChannel() throws Exception {
		LauncherDownloader.channelType = 0;
		Intent widget = new Intent(app, LockScreenSettingDiyActivity.class).setAction("thisisstartfromwidgit");
		LockScreenSettingDiyActivity hub = open(LockScreenSettingDiyActivity.class, widget).get();
		assertTrue(hub.isFinishing());
		assertEquals(GOLauncherGuider.class.getName(), next().getComponent().getClassName());

		SettingsTests.addApp("com.gau.go.launcherex", "com.gau.go.launcherex.Home", SettingsTests.filter(true));
		assertFalse(open(LockScreenSettingDiyActivity.class, widget).get().isFinishing());
	}

	/**
	 * The one-key lock row offers the plugin in a dialog whose next button starts a market details
	 * link; when no activity can take that link, the same button starts GoDownloadService with the
	 * plugin's download URL and closes the dialog.
	 */
	@Test
	public void missingPluginIsOfferedFromTheMarketElseDownloadedFromItsUrl() {
		LockScreenSettingDiyActivity hub = hub();
		hub.findViewById(R.id.go_lock_onekey_lockscreen).performClick();
		dialog().findViewById(R.id.next).performClick();
		assertTrue(next().getData().toString().startsWith("market://details?id=com.evrotia.goscreenlock.plugin.lockscreen"));

		// With checkActivities(true), Robolectric throws when no activity resolves an intent,
		// which makes the market link fail.
		shadowOf(app).checkActivities(true); // no market app
		// Cleared so that the next started service read below can only be the download.
		shadowOf(app).clearStartedServices();
		hub.findViewById(R.id.go_lock_onekey_lockscreen).performClick();
		dialog().findViewById(R.id.next).performClick();
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(GoDownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals("https://203.0.113.10/soft/golocker/GOLockerPluginLockScreen.apk", download.getStringExtra("downloadUrl"));
		assertFalse(dialog().isShowing());
	}

	/**
	 * A row's marker goes once its own option is opened; the advanced row keeps its marker while
	 * the white list inside it is still new, and the visual row loses its marker once unlock
	 * feedback is opened.
	 */
	@Test
	public void newPointsGoOnceTheirOptionsAreVisited() {
		LockScreenSettingDiyActivity hub = hub();
		assertTrue(shown(hub, R.id.go_lock_lock_home_key));
		hub.findViewById(R.id.go_lock_lock_home_key).performClick();
		assertFalse(shown(hub, R.id.go_lock_lock_home_key));

		hub.findViewById(R.id.locker_advanced_settings).performClick();
		// follow() checks that the tap started LockScreenAdvanceActivity and builds it from that
		// very intent.
		LockScreenAdvanceActivity advance = follow(LockScreenAdvanceActivity.class).get();
		advance.findViewById(R.id.go_lock_system_lock_key).performClick();
		assertTrue(shown(hub(), R.id.locker_advanced_settings)); // the white list is still new
		advance.findViewById(R.id.delay_unlock_whitelist_key).performClick();
		assertFalse(shown(advance, R.id.delay_unlock_whitelist_key));
		assertFalse(shown(hub(), R.id.locker_advanced_settings));

		hub.findViewById(R.id.locker_pref_settings_key).performClick();
		follow(LockScreenViusalActivity.class).get().findViewById(R.id.go_lock_unlock_feedback_key).performClick();
		assertFalse(shown(hub(), R.id.locker_pref_settings_key));
	}

	/**
	 * Starting from effect 2 with a custom list of [1], confirming an empty custom list only shows
	 * a toast, and cancelling an edited list also keeps both the effect and the list unchanged.
	 */
	@Test
	public void customEffectListNeedsOneEffectAndCancelKeepsThePreviousEffect() throws Exception {
		settings.setEscAnimation(2);
		settings.setEscDiyRandomList(new ArrayList(Arrays.asList(1)));
		LockScreenViusalActivity visual = open(LockScreenViusalActivity.class);
		visual.findViewById(R.id.go_lock_esc_key).performClick();
		// Row 7 of the effect dialog opens the custom list dialog, which then becomes the latest
		// dialog.
		pick(dialog(), 7);
		pick(dialog(), 0); // untick the only effect
		dialog().findViewById(R.id.next).performClick();
		assertEquals(app.getString(R.string.toast_msg_noeffect_select), ShadowToast.getTextOfLatestToast());
		assertEquals(2, settings.getEscAnimation());
		assertEquals(Arrays.asList(1), settings.getEscDiyRandomList());

		visual.findViewById(R.id.go_lock_esc_key).performClick();
		pick(dialog(), 7);
		Dialog custom = dialog();
		pick(custom, 3);
		custom.cancel();
		assertEquals(2, settings.getEscAnimation());
		assertEquals(Arrays.asList(1), settings.getEscDiyRandomList());
	}

	@Test
	public void dateFormatRowsFollowTheDisplayDateSwitchAndABadIndexIsReset() throws Exception {
		settings.setDisplayDate(true);
		// 9 is kept as an out-of-range format index so that the screen has to reset it when it
		// opens.
		settings.setDataFormatIndex(9);
		ActivityController<LockScreenDateActivity> c = open(LockScreenDateActivity.class,
				new Intent(app, LockScreenDateActivity.class));
		LockScreenDateActivity date = c.get();
		// The reset has already reached the singleton by the time the screen is built, and the
		// summary shows the normal format.
		assertEquals(0, settings.getDataFormatIndex());
		assertEquals(app.getString(R.string.go_lock_normal_str), ((TextView) date.findViewById(R.id.go_lock_date_format_key)
				.findViewById(R.id.preference_summary)).getText().toString());
		assertTrue(date.findViewById(R.id.go_lock_date_format_key).isClickable());
		date.findViewById(R.id.go_lock_display_date_key).performClick();
		assertFalse(date.findViewById(R.id.go_lock_date_format_key).isClickable());
		assertFalse(date.findViewById(R.id.go_lock_time_format_key).isClickable());
		// The switch change is written on pause; stored() loads a new KeyguardSettings, so the
		// check reads the saved value and not the singleton.
		c.pause();
		assertFalse(stored().isDisplayDate());
	}

	/**
	 * Opening resets an off ring type of 7 to 0; for the on ring, row 2 starts the ringtone picker
	 * with the saved URI as the existing one, and both a cancel and an OK with no picked URI keep
	 * type 1, the OK also storing "" as the URI.
	 */
	@Test
	public void ringtonePickerCancelOrEmptyPickKeepsTheRingTypeAndABadTypeIsReset() throws Exception {
		settings.setCustomOffRingType(7);
		settings.setCustomOnRingType(1);
		LockScreenFeedbackActivity feedback = open(LockScreenFeedbackActivity.class);
		assertEquals(0, settings.getCustomOffRingType());
		// Written after the screen opens; the picker intent still carries it, so the URI is read
		// at tap time.
		prefs().edit().putString("custom_ring_key_on", "content://media/internal/audio/media/3").commit();
		feedback.findViewById(R.id.go_lock_on_ring_key).performClick();
		pick(dialog(), 2);
		Intent picker = shadowOf(feedback).getNextStartedActivityForResult().intent;
		assertEquals(Uri.parse("content://media/internal/audio/media/3"),
				picker.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
		shadowOf(feedback).receiveResult(picker, Activity.RESULT_CANCELED, null);
		assertEquals(1, settings.getCustomOnRingType());
		shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, new Intent());
		assertEquals(1, settings.getCustomOnRingType());
		assertEquals("", prefs().getString("custom_ring_key_on", null));
	}

	@Test
	public void lockHomeDropsAnUninstalledLauncherAndLeadsToTheHomeChooserWhenNoDefaultIsSet() throws Exception {
		// A saved lock home launcher whose package is not installed is cleared to "" when the
		// screen opens, and its name then shows as none.
		prefs().edit().putString("set_home_hometitle", "Gone").putString("set_home_pkgname", "org.gone")
				.putString("set_home_classname", "org.gone.Home").commit();
		// what a phone answers to HOME while no default home is chosen
		SettingsTests.addApp("android", "com.android.internal.app.ResolverActivity", SettingsTests.filter(true));
		ActivityController<LockScreenLockHomeActivity> c = open(LockScreenLockHomeActivity.class,
				new Intent(app, LockScreenLockHomeActivity.class));
		LockScreenLockHomeActivity lockHome = c.get();
		assertEquals("", prefs().getString("set_home_pkgname", null));
		assertEquals(app.getString(R.string.choose_launcher_setting_none),
				((TextView) lockHome.findViewById(R.id.set_home_launcher_app_name)).getText().toString());

		lockHome.findViewById(R.id.locker_home_setting_text).performClick();
		Dialog tip = dialog();
		tip.findViewById(R.id.next).performClick();
		// With only the resolver answering HOME, the tip's next button starts a HOME intent and
		// closes the tip.
		assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(tip.isShowing());
		c.pause().resume(); // back without a default home: the tip again
		// A different dialog object proves that resume built a new tip, not re-showed the old one.
		assertNotSame(tip, dialog());
		assertTrue(dialog().isShowing());
	}

	@Test
	public void aboutOffersAStoredUpdateAndOpensItsAddress() throws Exception {
		// The update fields are set after the screen opens; the tap reads them, so the offer shows
		// the tip text and its positive button opens the new version's address.
		LockScreenAboutActivity about = open(LockScreenAboutActivity.class);
		// the update record that KeyguardSettings keeps (it has no setters)
		ReflectionHelpers.setField(settings, "versionUpdateSign", true);
		ReflectionHelpers.setField(settings, "versionUpdateTip", "New clocks");
		ReflectionHelpers.setField(settings, "newVersionUrl", "http://127.0.0.1/new.apk");
		about.findViewById(R.id.go_lock_update_key).performClick();
		// Runs posted work so the offer dialog exists before dialog() picks the latest one.
		TestApp.idle();
		android.app.AlertDialog offer = (android.app.AlertDialog) dialog();
		assertEquals("New clocks", shadowOf(offer).getMessage().toString());
		offer.getButton(Dialog.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		assertEquals(Uri.parse("http://127.0.0.1/new.apk"), next().getData());
	}

	/**
	 * The listeners are called directly with the new value as a string, as the preference screen
	 * would pass it; after call-in is turned off, a ringing call starts no service, and accepting
	 * the one-key lock dialog asks for device admin while the screen stays open.
	 */
	@Test
	public void legacyCallInOffStopsTheListenerAndOneKeyLockAsksForTheAdminAndStays() throws Exception {
		settings.setLockEnabled(true);
		LockScreenSettingActivity legacy = open(LockScreenSettingActivity.class);
		android.preference.Preference callIn = legacy.findPreference(app.getString(R.string.go_lock_callin_view_key));
		callIn.getOnPreferenceChangeListener().onPreferenceChange(callIn, "true");
		android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) app
				.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		callIn.getOnPreferenceChangeListener().onPreferenceChange(callIn, "false");
		// Cleared so the null check only sees services started by the ringing call.
		shadowOf(app).clearStartedServices();
		shadowOf(tm).setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING, "5551234");
		TestApp.idle();
		assertNull(shadowOf(app).getNextStartedService());

		android.preference.Preference oneKey = legacy.findPreference(app.getString(R.string.go_lock_onekey_lock_key));
		oneKey.getOnPreferenceChangeListener().onPreferenceChange(oneKey, "true");
		((android.app.AlertDialog) dialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		assertEquals("android.app.action.ADD_DEVICE_ADMIN", next().getAction());
		assertFalse(legacy.isFinishing());
	}
}
