package com.evrotia.goscreenlock.newcore.observer;

import android.os.Handler;
import android.os.SystemClock;

/**
 * The owner of RefreshRunnable, which ticks the listeners of a ListenerHub every 500 ms once it is
 * posted on handler. Nothing posts it: ListenerHub is unwired too.
 */
public final class RefreshLoop
{
    final Handler handler = new Handler();
    private final ListenerHub hub;

    public RefreshLoop(ListenerHub hub)
    {
        this.hub = hub;
    }

    final void refresh()
    {
        hub.dispatchTick(SystemClock.elapsedRealtime());
    }
}
