package com.evrotia.goscreenlock.newcore.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evrotia.goscreenlock.engine.LockState;

import java.util.ArrayList;

/**
 * Watches time, battery, phone state and ringer mode broadcasts and notifies
 * registered callbacks of battery changes. It also keeps LockState's battery values and
 * missed-call / unread-SMS counts, and sends the engine's data broadcasts when they change.
 */
public final class BatteryStatusMonitor {
    /**
     * Pairs with stop() so the receiver is unregistered at most once per registration.
     */
    private boolean receiverRegistered = false;
    BroadcastReceiver batteryReceiver;
    private ContentObserver settingsObserver;
    private final Context context;
    private int batteryLevel = 100;
    private boolean charging = false;
    /**
     * Low means strictly below this: 14 is low, 15 is not.
     */
    private int lowBatteryThreshold = 15;
    private int batteryStatus = 5;
    private Handler handler;
    private ArrayList callbacks = new ArrayList();

    private final static boolean isPluggedIn(int batteryStatus) {
        return batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING
                || batteryStatus == BatteryManager.BATTERY_STATUS_FULL;
    }

    private boolean isBatteryLow(int batteryLevel) {
        return batteryLevel < lowBatteryThreshold;
    }

    /**
     * Registers the receiver at once; call stop() to unregister it from the same context.
     */
    public BatteryStatusMonitor(Context context) {
        this.context = context;

        handler = new MonitorHandler(this);
        batteryReceiver = new BaseInfoReceiver(this);
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        if (!receiverRegistered) {
            context.registerReceiver(batteryReceiver, filter);
            receiverRegistered = true;
        }
        updateMessageCounts();
    }

    /**
     * Sends one of the engine's data broadcasts (misscount, unreadcount, batterystate,
     * batterylevel) to this app only.
     */
    private void sendUpdate(String name) {
        Intent intent = new Intent("com.evrotia.goscreenlock." + name);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Rows of the query, or -1 when the provider is missing or refuses.
     */
    private int count(Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] { "_id" }, selection,
                    args, null);
            return cursor != null ? cursor.getCount() : -1;
        } catch (SecurityException e) {
            Log.e("KeyguardUpdateMonitor", "count " + uri + ": " + e);
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Counts new missed calls and unread SMS into LockState; a count that changed is broadcast.
     */
    public final void updateMessageCounts() {
        int calls = count(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + "=? AND "
                + CallLog.Calls.NEW + "=?",
                new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE), "1" });
        if (calls >= 0 && calls != LockState.missedCallCount) {
            LockState.missedCallCount = calls;
            sendUpdate("misscount");
        }
        int sms = count(Uri.parse("content://sms/inbox"), "read=?", new String[] { "0" });
        if (sms >= 0 && sms != LockState.unreadSmsCount) {
            LockState.unreadSmsCount = sms;
            sendUpdate("unreadcount");
        }
    }

    /**
     * A call that ends (the phone back to idle) may have been missed.
     */
    public final void onPhoneStateChanged(String state) {
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            updateMessageCounts();
        }
    }

    public final Handler getHandler() {
        return handler;
    }

    public final void notifyTimeTick() {
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i);
        }
    }

    /**
     * Handles a battery status and level update.
     */
    public final void onBatteryChanged(int status, int level) {
        // Every update reaches LockState, which all lock modes read; the filter below is only for
        // the callbacks.
        final int oldState = LockState.batteryState;
        final int oldLevel = LockState.batteryLevel;
        LockState.setBattery(status, level);
        if (LockState.batteryState != oldState) {
            sendUpdate("batterystate");
        }
        if (level != oldLevel) {
            sendUpdate("batterylevel");
        }
        final String info = "notifyBatteryChange status:" + status + " level:" + level;
        final boolean pluggedIn = isPluggedIn(status);
        // True on any plug or unplug transition, whatever the level.
        final boolean stateChangeForLowBattery = isPluggedIn(batteryStatus) != pluggedIn;

        // change in charging state
        final boolean stateChangeForStatus = pluggedIn && isPluggedIn(batteryStatus)
                && batteryStatus != status;
        // change in charge level while plugged in
        final boolean stateChangeForChargeLevel = pluggedIn && (batteryLevel != level);
        // change in (dis)charge for low state
        final boolean stateChangeForLowCharge = !pluggedIn && isBatteryLow(level)
                && (level != batteryLevel);

        // Unplugged level changes above the threshold never notify: 50 to 49 is ignored, 15 to 14
        // notifies, and 14 to 13 notifies again.
        boolean shouldNotify;
        // change in battery state while plugged in
        shouldNotify = stateChangeForLowBattery || stateChangeForStatus || stateChangeForLowCharge
                || stateChangeForChargeLevel;

        if (shouldNotify) {
            // The cache changes only here, so an ignored update is later compared with the last
            // notified values, not the last received ones.
            batteryStatus = status;
            batteryLevel = level;
            for (int i = 0; i < callbacks.size(); i++) {
                final BatteryListener cb = (BatteryListener) callbacks.get(i);
                // The low flag is computed after the cache update, so it reflects the new status
                // and level.
                cb.onBatteryChanged(!isPluggedIn(batteryStatus) && isBatteryLow(batteryLevel),
                        isPluggedIn(status), level);
            }
        }
    }

    public final void notifyTimeSet() {
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i);
        }
    }

    /**
     * @param callback
     *            The callback.
     */
    public final void registerCallback(BatteryListener callback) {
        // Each object is kept once, as judged by equals; a repeat is logged and dropped.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        } else {
            Log.e("KeyguardUpdateMonitor", "Object tried to add another INFO callback");
        }
    }

    /**
     * Calls after the first stop do nothing.
     */
    public final void stop() {
        if (receiverRegistered) {
            context.unregisterReceiver(batteryReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    protected final void finalize() {
        if (settingsObserver != null) {
            context.getContentResolver().unregisterContentObserver(settingsObserver);
        }
    }

    public final void notifyRingerChanged() {
        int N = callbacks.size();
        for (int i = 0; i < N; i++) {
            callbacks.get(i);
        }
    }
}
