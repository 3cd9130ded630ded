package com.evrotia.goscreenlock.newcore.observer;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Ticks the listeners of a ListenerHub every 500 ms while started.
 */
public final class RefreshLoop
{
    final Handler handler = new Handler();
    private final RefreshRunnable runnable = new RefreshRunnable(this);
    private final ListenerHub hub;

    public RefreshLoop(ListenerHub hub)
    {
        this.hub = hub;
    }

    public final void start()
    {
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    public final void stop()
    {
        handler.removeCallbacks(runnable);
    }

    final void refresh()
    {
        hub.dispatchTick(SystemClock.elapsedRealtime());
    }
}
