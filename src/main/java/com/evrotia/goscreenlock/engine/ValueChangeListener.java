/*
 * Receives a changed value as an untyped Object.
 */
package com.evrotia.goscreenlock.engine;

public interface ValueChangeListener {
    void onValueChanged(Object value);
}
