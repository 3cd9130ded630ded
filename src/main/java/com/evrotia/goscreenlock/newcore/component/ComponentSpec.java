package com.evrotia.goscreenlock.newcore.component;

/**
 * An app a theme config names: its theme variables are id.name, id.package and id.class.
 */
public final class ComponentSpec {
    public final String id;
    public final String name;
    public final String packageName;
    public final String className;

    public ComponentSpec(String id, String name, String packageName, String className) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.className = className;
    }
}
