package com.evrotia.goscreenlock.newcore.engine;

import android.os.Handler;
import android.os.Message;

/**
 * Handler class for messages to send to update monitor callbacks.
 */
public final class MonitorHandler extends Handler {
    private BatteryStatusMonitor monitor;

    /**
     * The no-argument Handler constructor binds to the current thread's Looper, so messages run on
     * the thread that built the monitor.
     */
    public MonitorHandler(BatteryStatusMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Codes other than the ones below are ignored.
        switch (msg.what) {
            // time tick
            case 301:
                monitor.notifyTimeTick();
                break;

            // battery update: arg1 = status, arg2 = level
            case 302:
                monitor.onBatteryChanged(msg.arg1, msg.arg2);
                break;

            // phone state: obj = the state
            case 303:
                monitor.onPhoneStateChanged((String) msg.obj);
                break;

            // ringer mode changed
            case 305: {
                int ringerMode = msg.arg1;
                monitor.notifyRingerChanged();
                break;
            }

            // time set
            case 306: {
                Object data = msg.obj;
                monitor.notifyTimeSet();
                break;
            }

            default:
                break;
        }
    }
}
