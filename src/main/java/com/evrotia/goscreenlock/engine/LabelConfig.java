package com.evrotia.goscreenlock.engine;

/**
 * The Screen tag of a scripted theme: label is its version and size its frame rate, which sets
 * the animation tick. Defaults to size 20 and a null label until assigned.
 */
public final class LabelConfig {
    public int size;
    public String label;

    public LabelConfig() {
        this.size = 20;
        this.label = null;
    }
}
