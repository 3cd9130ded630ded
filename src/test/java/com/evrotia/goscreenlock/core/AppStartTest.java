/*
 * Checks the first start of a licensed install and what the lock service sets up once it is
 * created. Robolectric records a start request rather than running the service, so the test builds
 * KeyguardService by hand from the recorded intent. It then reads the resulting receivers, phone
 * listener and alarm from the shadows of the application, telephony manager and alarm manager.
 */
package com.evrotia.goscreenlock.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.evrotia.goscreenlock.TestApp;
import com.evrotia.goscreenlock.keyguard.ScreenlockApplication;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.service.KeyguardService;
import com.evrotia.goscreenlock.theme.ThemePushReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job 1: the app starts the lock service, which sets up the screen, call, push and upload watchers. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() throws Exception {
        // Runs after every test, failed ones included, as the closing step paired with the restart
        // and start calls.
        TestApp.processEnd();
    }

    @Test
    public void appStartLoadsSettingsAndStartsTheLockService() throws Exception {
        TestApp.restart();
        // The 101 passed here is the licensing value that SettingsStoreTest reads back from the
        // stored settings; LicenceGateTest skips start and sees 102 instead.
        Application app = TestApp.start(101);
        assertTrue(app instanceof ScreenlockApplication);
        // the first load of a new install writes the settings with the lock on
        assertEquals(30, app.getSharedPreferences("config", 0).getLong("mVersion", 0));
        assertTrue(app.getSharedPreferences("config", 0).getBoolean("mIsUseLock", false));
        // The application only records this request, and the intent it returns is the one the
        // service is built from below.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(KeyguardService.class.getName(), started.getComponent().getClassName());

        // The call-in view preference is switched on before create() so that the service sees it
        // when it sets up its watchers, which the telephony listener check below depends on.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.go_lock_callin_view_key), true).commit();
        ServiceController<KeyguardService> service = Robolectric.buildService(KeyguardService.class, started).create();
        try {
            TestApp.idle();
            assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
            assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).get(0)
                    instanceof ThemePushReceiver);
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            assertNotNull(shadowOf(tm).getListener());

            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            // The alarm is not yet there right after idle, so the test waits until one appears
            // instead of asserting at once.
            TestApp.waitFor(() -> alarms.peekNextScheduledAlarm() != null);
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            // 8 * 3600 * 1000 = 28,800,000 ms, a repeat every eight hours.
            assertEquals(8 * 3600 * 1000L, alarm.interval);
            assertEquals("golock.intent.action.AUTO_UPLOAD",
                    shadowOf(alarm.operation).getSavedIntent().getAction());
        } finally {
            // Destroying in finally runs even when an assertion above fails.
            service.destroy();
        }
    }
}
