/*
 * Mutable TaskScheduler entry holding listener, key, interval, elapsed milliseconds and id; key
 * and id start at -1.
 */
package com.evrotia.goscreenlock.engine;

public final class ScheduledTask {
    public TickListener callback;
    public int key;
    public int interval;
    public int elapsed;
    public int id;

    public ScheduledTask() {
        this.callback = null;
        this.key = -1;
        this.interval = 0;
        this.elapsed = 0;
        this.id = -1;
    }
}
