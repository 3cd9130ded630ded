/*
 * Converts incoming broadcasts into message codes posted to the owning BroadcastDispatcher's
 * handler, which ScreenLockHandler turns into dispatcher calls. Only the action string is read,
 * except for the two unlock actions, whose Intent travels in Message.obj.
 */
package com.evrotia.goscreenlock.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

final class ScreenEventReceiver extends BroadcastReceiver {
    final BroadcastDispatcher host;

    ScreenEventReceiver(BroadcastDispatcher dispatcher) {
        this.host = dispatcher;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before the dispatcher has a handler are dropped.
        if (host.handler != null) {
            String action = intent.getAction();
            // Comparing from the literal means a null action matches no branch, and unlisted
            // actions are ignored too.
            if ("com.evrotia.goscreenlock.misscount".equals(action)) {
                host.handler.sendEmptyMessage(256);
            } else if ("com.evrotia.goscreenlock.unreadcount".equals(action)) {
                host.handler.sendEmptyMessage(64);
            } else if ("com.evrotia.goscreenlock.batterystate".equals(action)) {
                host.handler.sendEmptyMessage(512);
            } else if ("com.evrotia.goscreenlock.batterylevel".equals(action)) {
                host.handler.sendEmptyMessage(32);
            } else if ("com.evrotia.goscreenlock.time_minute_tick".equals(action)) {
                host.handler.sendEmptyMessage(8);
            } else if ("android.intent.action.TIME_TICK".equals(action)) {
                host.handler.sendEmptyMessage(8);
            } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
                host.handler.sendEmptyMessage(109);
            } else if ("android.intent.action.SCREEN_ON".equals(action)) {
                host.handler.sendEmptyMessage(108);
            } else if ("com.evrotia.goscreenlock.unlock".equals(action)) {
                // Message.obtain takes a pooled message, and the Intent rides in obj so the
                // handler can pass it to notifyStateListener.
                Message message = Message.obtain();
                message.what = 110;
                message.obj = intent;
                host.handler.sendMessage(message);
            } else if ("com.evrotia.goscreenlock.close".equals(action)) {
                host.handler.sendEmptyMessage(111);
            } else if ("com.evrotia.goscreenlock.appunlock".equals(action)) {
                Message message = Message.obtain();
                message.what = 112;
                message.obj = intent;
                host.handler.sendMessage(message);
            }
        }
    }
}
