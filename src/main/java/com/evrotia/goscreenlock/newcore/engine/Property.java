package com.evrotia.goscreenlock.newcore.engine;

/**
 * A named value (a frame rate) whose maximum over all properties its MaxValueTracker keeps.
 */
public final class Property {
    public float value;
    public final String name;
    private final MaxValueTracker tracker;

    public Property(MaxValueTracker tracker, String name) {
        this.tracker = tracker;
        this.name = name;
    }
}
