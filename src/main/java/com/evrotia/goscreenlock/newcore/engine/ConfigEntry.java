package com.evrotia.goscreenlock.newcore.engine;

/**
 * One variable of a theme config: type "string" or "number", its name and its value as text.
 */
public final class ConfigEntry {
    public final String type;
    public final String key;
    public final String value;

    public ConfigEntry(String type, String key, String value) {
        this.type = type;
        this.key = key;
        this.value = value;
    }
}
