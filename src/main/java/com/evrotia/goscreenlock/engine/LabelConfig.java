package com.evrotia.goscreenlock.engine;

/**
 * Defaults to size 20 and a null label until assigned.
 */
public final class LabelConfig {
    public int size;
    public String label;

    public LabelConfig() {
        this.size = 20;
        this.label = null;
    }
}
