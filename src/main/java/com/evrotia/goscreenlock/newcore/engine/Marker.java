package com.evrotia.goscreenlock.newcore.engine;

/**
 * Has no methods. Implementing it only tags a type.
 */
public interface Marker {
    // Marker interface
}
