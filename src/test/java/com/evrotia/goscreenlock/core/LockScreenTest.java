/*
 * Exercises the lock screen with a running KeyguardService. Each test restarts the app, starts it
 * with licence value 101 and builds the service from the intent the app asked to start; tearDown
 * destroys the service before the process ends. screenOff returns the intent started for the lock
 * screen, or null when nothing starts, so most cases read their result straight from it. The cases
 * cover the default theme's view and keys, unlocks and what they open, service loss and lock off,
 * a theme change while the screen is away, emergency unlock types and the screen receiver's rules.
 */
package com.evrotia.goscreenlock.core;

import static com.evrotia.goscreenlock.TestApp.screenOff;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.evrotia.goscreenlock.TestApp;
import com.evrotia.goscreenlock.TestThemes;
import com.evrotia.goscreenlock.activity.LockScreenActivity;
import com.evrotia.goscreenlock.activity.WallpaperThemeActivity;
import com.evrotia.goscreenlock.engine.LockState;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.newtheme.RootView;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.service.KeyguardService;
import com.evrotia.goscreenlock.theme.ThemeSkinManager;
import com.evrotia.goscreenlock.theme.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 2: with the lock on, the screen going off brings up the lock screen; an unlock ends it. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /**
     * Set in setUp and shared by every test.
     */
    private Application app;
    /**
     * Reassigned in lockOffStopsTheLockAndAStoppedServiceComesBack, so tearDown destroys whichever
     * service is current.
     */
    private ServiceController<KeyguardService> service;

    @Before
    public void setUp() throws Exception {
        TestApp.restart();
        app = TestApp.start(101);
        // Robolectric only records the start request, so the service is built from the recorded
        // intent and created here.
        service = Robolectric.buildService(KeyguardService.class, shadowOf(app).getNextStartedService()).create();
        TestApp.idle();
    }

    @After
    public void tearDown() throws Exception {
        // The service is destroyed before the process ends so that its receivers are removed
        // first.
        service.destroy();
        TestApp.processEnd();
    }

    /**
     * Builds a key event stamped with the current uptime as both the down time and the event time,
     * with repeat, meta state, device and scan code all 0 and the given flags, e.g.
     * FLAG_LONG_PRESS for the emergency cases.
     */
    private static KeyEvent key(int action, int code, int flags) {
        long now = SystemClock.uptimeMillis();
        return new KeyEvent(now, now, action, code, 0, 0, 0, 0, flags);
    }

    @Test
    public void screenOffShowsTheThemeAndAnUnlockLaunchesTheChosenApp() {
        Intent shown = screenOff();
        assertEquals(LockScreenActivity.class.getName(), shown.getComponent().getClassName());
        ActivityController<LockScreenActivity> lock = Robolectric.buildActivity(LockScreenActivity.class, shown).setup();
        LockScreenActivity activity = lock.get();
        // R.id.lockview holds the theme layer; with no theme package installed, its first child is
        // the default theme's RootView.
        ViewGroup themeLayer = activity.findViewById(R.id.lockview);
        assertTrue(themeLayer.getChildAt(0) instanceof RootView);
        assertTrue(LockState.showing);
        // No alert dialog here means the licence gate stays quiet after the 101 start.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Each of back, home and menu must be consumed (dispatchKeyEvent returns true), and none
        // of them may finish the lock screen.
        for (int code : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_MENU}) {
            assertTrue(activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, code, 0)));
        }
        assertFalse(activity.isFinishing());

        // the default theme's unlock names the app to open
        AppUtils.sendUnlockBroadcast(activity, null, "com.example.mail", "com.example.mail.Inbox");
        // Idle delivers the unlock broadcast; the activity then finishes, LockState.showing clears
        // and the component named in the broadcast is started.
        TestApp.idle();
        assertTrue(activity.isFinishing());
        assertFalse(LockState.showing);
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.Inbox"),
                shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void unlockOpensWhatTheThemeNamed() {
        // Each row is the action passed to sendUnlockBroadcast and the action expected on the next
        // started activity: "phone" starts ACTION_DIAL, "sms" starts ACTION_MAIN, and null starts
        // nothing.
        String[][] cases = {
                // action the theme sends, action started (null: nothing)
                {"phone", Intent.ACTION_DIAL}, {"sms", Intent.ACTION_MAIN}, {null, null},
        };
        for (String[] c : cases) {
            // A new lock screen is built for each row, because every unlock finishes the previous
            // one.
            LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class, screenOff()).setup().get();
            AppUtils.sendUnlockBroadcast(activity, c[0], null, null);
            TestApp.idle();
            assertTrue(activity.isFinishing());
            Intent opened = shadowOf(app).getNextStartedActivity();
            // Reading the action only when an activity was started makes the null row compare null
            // with null.
            assertEquals(c[1], opened == null ? null : opened.getAction());
        }
    }

    @Test
    public void lockOffStopsTheLockAndAStoppedServiceComesBack() {
        // the system ends the service: the hub drops the screen receiver and starts it again
        service.destroy();
        // Once the service is destroyed its screen-off receiver is gone, and the next recorded
        // start is KeyguardService again.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
        assertEquals(KeyguardService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Built without an intent this time; its create() registers the screen-off receiver again.
        service = Robolectric.buildService(KeyguardService.class).create();
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));

        // the user turns the lock off
        while (shadowOf(app).getNextStoppedService() != null) {
            // the call-in service stopped with the lock service
        }
        // The loop above drained every earlier stop record, so the stop read next comes from this
        // call alone.
        KeyguardSettings.getInstance().setLockEnabled(false);
        assertEquals(KeyguardService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // With the lock off, a screen-off starts no lock screen.
        assertNull(screenOff());
    }

    @Test
    public void aThemeChosenWhileTheLockScreenIsAwayShowsWhenItComesBack() throws Exception {
        ActivityController<LockScreenActivity> lock = Robolectric.buildActivity(LockScreenActivity.class, screenOff()).setup();
        // Pause and stop stand for the lock screen going away before the theme is changed.
        lock.pause().stop();
        String theme = TestThemes.install("tcsample", 1);
        // The theme is set in both ThemeSkinManager and KeyguardSettings before the activity comes
        // back.
        ThemeSkinManager.getInstance(app).setTheme(theme);
        KeyguardSettings.getInstance().setThemeSelect(theme);
        // Once the activity has restarted and resumed, the theme layer must hold a first child
        // that is not the default RootView, showing that the installed theme replaced it.
        lock.restart().start().resume();
        TestApp.idle();
        ViewGroup themeLayer = lock.get().findViewById(R.id.lockview);
        assertTrue(themeLayer.getChildCount() > 0);
        assertFalse(themeLayer.getChildAt(0) instanceof RootView);
        // An unlock that names no action and no component still finishes the lock screen.
        AppUtils.sendUnlockBroadcast(lock.get(), null, null, null);
        TestApp.idle();
        assertTrue(lock.get().isFinishing());
    }

    @Test
    public void emergencyUnlockFollowsTheSetting() {
        KeyguardSettings settings = KeyguardSettings.getInstance();
        // Each row is the emergency type, the key pattern (1 = long press of volume down, 2 =
        // volume down then back) and 1 if the lock screen must finish. Type 0 ignores the long
        // press, type 1 takes the long press but not the pair, and type 2 takes the pair.
        int[][] cases = {
                // type, keys (volume long press | volume then back), finishes
                {0, 1, 0}, {1, 1, 1}, {1, 2, 0}, {2, 2, 1},
        };
        for (int[] c : cases) {
            settings.setEmergencyUnlockType(c[0]);
            LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class, screenOff()).setup().get();
            if (c[1] == 1) {
                activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.FLAG_LONG_PRESS));
            } else {
                activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN, 0));
                activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            }
            TestApp.idle();
            // Arrays.toString(c) names the failing row in the assertion message.
            assertEquals(Arrays.toString(c), c[2] == 1, activity.isFinishing());
        }
    }

    @Test
    public void screenReceiverRules() throws Exception {
        // a lock screen left open (paused by the screen going off) comes back with the screen
        ActivityController<LockScreenActivity> lock = Robolectric.buildActivity(LockScreenActivity.class, screenOff()).setup();
        // Pausing leaves the activity open, which is what makes the screen-on broadcast start it
        // again.
        lock.pause();
        TestApp.broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(LockScreenActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        lock.get().finish();
        // Once the lock screen is finished and destroyed, screen-on starts nothing.
        lock.stop().destroy();
        TestApp.broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(app).getNextStartedActivity());

        // the launcher's lock request shows it at once; the screen-off that follows adds nothing
        TestApp.broadcast(new Intent("com.evrotia.intent.action.LAUNCHER_LOCK"));
        assertEquals(LockScreenActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // This screen-off comes right after the launcher's request has already shown the lock
        // screen, so it starts nothing.
        assertNull(screenOff());
        Thread.sleep(1200); // the flag is cleared a second later, on its own thread
        // After the wait, screen-off starts the lock screen again as usual.
        assertEquals(LockScreenActivity.class.getName(), screenOff().getComponent().getClassName());

        // full screen uses the wallpaper window
        KeyguardSettings.getInstance().setFullScreen(true);
        // With full screen on, screen-off starts WallpaperThemeActivity; the setting is turned
        // back off so the cases below start LockScreenActivity.
        assertEquals(WallpaperThemeActivity.class.getName(), screenOff().getComponent().getClassName());
        KeyguardSettings.getInstance().setFullScreen(false);

        // with a white-listed app in front the lock waits a minute; the screen coming on cancels it
        KeyguardSettings.getInstance().setWhiteAppList(new ArrayList<>(Arrays.asList("com.example.nav")));
        // The running-tasks list is set so that com.example.nav, the white-listed app, is the top
        // activity.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.example.nav", "com.example.nav.Map");
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Arrays.asList(task));
        // Screen-off starts nothing at once while the white-listed app is in front.
        assertNull(screenOff());
        // 61000 ms runs one second past the one-minute wait, so the delayed start has already
        // happened.
        TestApp.idle(61000);
        assertEquals(LockScreenActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A second delayed start is queued here, and the screen-on below must cancel it: after
        // another 61 s nothing has started.
        assertNull(screenOff());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        TestApp.idle(61000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
