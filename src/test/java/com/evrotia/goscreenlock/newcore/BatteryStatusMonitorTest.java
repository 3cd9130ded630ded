/*
 * Tests how battery and phone-state broadcasts pass through BatteryStatusMonitor into LockState's
 * static fields, the app's own broadcasts and the default lock screen's views. Content queries are
 * answered by Rows cursors registered on Robolectric's shadow content resolver, and each Rows
 * records the selection it was queried with so the query itself can be asserted. An answer has to
 * be registered before the monitor or activity queries its URI, because counts are read when the
 * monitor is built and again when a call ends.
 */
package com.evrotia.goscreenlock.newcore;

import static com.evrotia.goscreenlock.TestApp.battery;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.evrotia.goscreenlock.TestApp;
import com.evrotia.goscreenlock.activity.LockScreenActivity;
import com.evrotia.goscreenlock.engine.LockState;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.newcore.engine.BatteryStatusMonitor;
import com.evrotia.goscreenlock.pro.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;

/** Job 3: battery and phone broadcasts, through BatteryStatusMonitor, to LockState and the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class BatteryStatusMonitorTest {
    /**
     * The SMS inbox is answered like the call log, and its recorded arguments are checked as well.
     */
    private static final Uri SMS = Uri.parse("content://sms/inbox");
    private final Application app = TestApp.app();

    /** A query answer of n rows that keeps the selection it was asked with. */
    static final class Rows extends BaseCursor {
        /**
         * Row count that getCount reports; the tests expect the shown and stored counts to equal
         * it.
         */
        final int n;
        String selection;
        String[] args;

        Rows(int n) {
            this.n = n;
        }

        @Override
        public int getCount() {
            return n;
        }

        /**
         * A no-op, so closing the answer in the code under test has no effect.
         */
        @Override
        public void close() {
        }

        /**
         * The shadow resolver hands over the query's arguments here; keeping selection and args
         * lets a test assert the query, while projection and order are ignored.
         */
        @Override
        public void setQuery(Uri uri, String[] projection, String selection, String[] args, String order) {
            this.selection = selection;
            this.args = args;
        }
    }

    /**
     * Sends a phone-state change carrying the given EXTRA_STATE, as the system would.
     */
    private void phone(String state) {
        TestApp.broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    /**
     * Registering again for the same URI replaces the earlier answer; the missed-call reset near
     * the end of the first test depends on this.
     */
    private void answer(Uri uri, Rows rows) {
        shadowOf(app.getContentResolver()).setCursor(uri, rows);
    }

    /** The default theme (not a manifest theme) shows the charge and the missed calls the monitor counts. */
    @Test
    public void defaultThemeShowsChargeAndMissedCalls() {
        KeyguardSettings.getInstance().setLicensingState(101);
        // "default" picks the built-in layout rather than a manifest theme.
        KeyguardSettings.getInstance().setThemeSelect("default");
        Rows calls = new Rows(3);
        Rows sms = new Rows(2);
        answer(CallLog.Calls.CONTENT_URI, calls);
        answer(SMS, sms);
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 30, 100);
        // setup() runs create, start and resume, and idle() then lets posted work update the
        // views.
        ActivityController<LockScreenActivity> lock = Robolectric.buildActivity(LockScreenActivity.class).setup();
        TestApp.idle();
        TextView charge = lock.get().findViewById(R.id.chargeText);
        TextView missed = lock.get().findViewById(R.id.misscall);
        assertEquals("30%", charge.getText().toString());
        assertEquals(View.VISIBLE, charge.getVisibility());
        assertEquals("3", missed.getText().toString());
        assertEquals(View.VISIBLE, missed.getVisibility());
        assertEquals("2", ((TextView) lock.get().findViewById(R.id.unreadsms)).getText().toString());
        // Type 3 is CallLog.Calls.MISSED_TYPE, so only new missed calls are counted.
        assertEquals("type=? AND new=?", calls.selection);
        assertArrayEquals(new String[] { "3", "1" }, calls.args);
        assertArrayEquals(new String[] { "0" }, sms.args);

        // Zero rows followed by an idle phone state makes the monitor count again: the count drops
        // to 0 and the badge is hidden.
        answer(CallLog.Calls.CONTENT_URI, new Rows(0));
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(0, LockState.missedCallCount);
        assertEquals(View.GONE, missed.getVisibility());
        lock.pause().stop().destroy();
    }

    /**
     * Callbacks hear plug changes, levels while plugged, and levels below 15 % unplugged;
     * LockState and its broadcasts get every level.
     */
    @Test
    public void batteryThresholds() {
        // Each callback is recorded as "low plugged level" so the whole sequence can be compared
        // at once.
        final ArrayList<String> heard = new ArrayList<String>();
        BatteryStatusMonitor monitor = new BatteryStatusMonitor(app);
        monitor.registerCallback((low, plugged, level) -> heard.add(low + " " + plugged + " " + level));
        // The first reading is reported; the 40 % reading is not, since it neither changes the
        // plug state nor falls below 15 % unplugged.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 50, 100);
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 40, 100);
        assertEquals(40, LockState.batteryLevel);
        assertEquals("com.evrotia.goscreenlock.batterylevel", TestApp.lastBroadcast(null).getAction());
        // 15 % is not below the threshold and is not reported; 14 % is, as "true false 14".
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 15, 100);
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 14, 100);
        assertEquals(2, LockState.batteryState);
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 14, 100);
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 15, 100);
        battery(BatteryManager.BATTERY_STATUS_FULL, 15, 100);
        assertEquals(3, LockState.batteryState);
        // 7 of a scale of 10 gives level 7 * 100 / 10 = 70, reported because the plug state
        // changed.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 7, 10);
        // After stop() the charging reading at 90 reaches neither the callback nor LockState,
        // which stays at 70.
        monitor.stop();
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 90, 100);
        assertEquals(Arrays.asList("false false 50", "true false 14", "false true 14", "false true 15",
                "false true 15", "false false 70"), heard);
        assertEquals(70, LockState.batteryLevel);
    }

    /** Counts are taken again only when a call ends. */
    @Test
    public void countsFollowTheEndOfACall() {
        // The count is taken in the constructor, so this answer must be registered before the
        // monitor is built.
        answer(CallLog.Calls.CONTENT_URI, new Rows(1));
        BatteryStatusMonitor monitor = new BatteryStatusMonitor(app);
        assertEquals(1, LockState.missedCallCount);
        answer(CallLog.Calls.CONTENT_URI, new Rows(2));
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(1, LockState.missedCallCount);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(2, LockState.missedCallCount);
        // The recount broadcast is limited to this app's package.
        assertEquals("com.evrotia.goscreenlock.misscount", TestApp.lastBroadcast(null).getAction());
        assertEquals(app.getPackageName(), TestApp.lastBroadcast(null).getPackage());
        monitor.stop();
    }
}
