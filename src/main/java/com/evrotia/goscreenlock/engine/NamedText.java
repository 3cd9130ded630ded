/*
 * Holds one string name, fixed at construction, and null when built with no argument.
 */
package com.evrotia.goscreenlock.engine;

public final class NamedText {
    private String name;

    public NamedText() {
        this.name = null;
    }

    public NamedText(String name) {
        this.name = null;
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }
}
