/*
 * Routes message codes posted by ScreenEventReceiver to BroadcastDispatcher's static hooks, on the
 * Looper of the thread that created this Handler.
 */
package com.evrotia.goscreenlock.engine;

import android.os.Handler;
import android.os.Message;

import com.evrotia.goscreenlock.expression.ScriptException;

final class ScreenLockHandler extends Handler {
    final BroadcastDispatcher host;

    ScreenLockHandler(BroadcastDispatcher dispatcher) {
        this.host = dispatcher;
    }

    /**
     * Power-of-two codes from 8 to 1024 run dispatchEvent and then the listener's execute with the
     * same code. Codes 108 and 109 go to dispatchCancel, 110 and 112 pass their Message.obj on,
     * and any other code is ignored.
     */
    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 8:
            case 16:
            case 32:
            case 64:
            case 128:
            case 256:
            case 512:
            case 1024:
                try {
                    BroadcastDispatcher.dispatchEvent(this.host, message.what);
                    host.listener.execute(message.what);
                } catch (ScriptException e) {
                    e.printStackTrace();
                }
                break;
            case 108:
            case 109:
                BroadcastDispatcher.dispatchCancel(this.host, message.what);
                break;
            case 110:
                BroadcastDispatcher.notifyStateListener(this.host, message.obj);
                break;
            case 111:
                BroadcastDispatcher.notifyComplete(this.host);
                break;
            case 112:
                BroadcastDispatcher.notifyUpdateListeners(this.host, message.obj);
                break;
        }
    }
}
