/*
 * Created with the no-argument Handler constructor in addListener, so it runs on that thread's
 * looper; each message hands the possibly collected bitmap to the listeners.
 */
package com.evrotia.goscreenlock.theme.cache;

import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler {
    final ThemeBitmapLoader owner;

    /**
     * constructor.
     * 
     * @param loader
     *            the loader
     */
    ResultHandler(final ThemeBitmapLoader loader) {
        owner = loader;
    }

    @Override
    public void handleMessage(final Message m) {
        synchronized (owner.handler) {
            owner.notifyListeners(owner.bitmapRef.get());
        }
    }
}
