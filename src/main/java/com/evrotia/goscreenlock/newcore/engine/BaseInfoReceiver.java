/*
 * Receives system broadcasts and forwards each one as a numbered message to BatteryStatusMonitor's
 * handler, so the work runs on that handler's thread rather than in onReceive. Only the action
 * decides the message, and actions not listed send nothing.
 */
package com.evrotia.goscreenlock.newcore.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.telephony.TelephonyManager;

/**
 * Turns the broadcasts BatteryStatusMonitor registers for into messages on its handler: 301 time
 * tick, 302 battery (arg1 status, arg2 level in percent), 303 phone state (obj the state), 305
 * ringer mode (arg1), 306 time or time zone set (obj the action).
 */
public final class BaseInfoReceiver extends BroadcastReceiver {
    private final BatteryStatusMonitor monitor;

    public BaseInfoReceiver(BatteryStatusMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Fetched on every broadcast, so the monitor must have a handler before any broadcast
        // arrives.
        final Handler handler = monitor.getHandler();
        if (Intent.ACTION_TIME_TICK.equals(action)) {
            handler.sendEmptyMessage(301);
        } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                    BatteryManager.BATTERY_STATUS_UNKNOWN);
            // A missing or non-positive scale counts as 100, which avoids a division by zero.
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Example: level 50 on scale 200 gives 50 * 100 / 200 = 25 percent; the integer
            // division rounds down.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
            handler.sendMessage(handler.obtainMessage(302, status, level));
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            handler.sendMessage(handler.obtainMessage(303,
                    intent.getStringExtra(TelephonyManager.EXTRA_STATE)));
        } else if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)) {
            // A missing ringer mode is sent as -1.
            handler.sendMessage(handler.obtainMessage(305,
                    intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1), 0));
        } else if (Intent.ACTION_TIME_CHANGED.equals(action)
                || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            handler.sendMessage(handler.obtainMessage(306, action));
        }
    }
}
