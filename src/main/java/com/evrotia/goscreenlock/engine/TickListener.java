/*
 * Called by TaskScheduler's loop with the due task's key, which schedule sets to 1.
 */
package com.evrotia.goscreenlock.engine;

public interface TickListener {
    void onTick(int key);
}
