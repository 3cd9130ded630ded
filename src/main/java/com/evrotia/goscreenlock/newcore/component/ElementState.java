package com.evrotia.goscreenlock.newcore.component;

/**
 * The touch state of a button: NONE only before its first state is set.
 */
public enum ElementState {
    NONE, NORMAL, PRESSED, REACHED
}
