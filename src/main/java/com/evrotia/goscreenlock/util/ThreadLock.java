package com.evrotia.goscreenlock.util;

/**
 * The monitor object of the lock activities' message 1000.
 */
public final class ThreadLock {
}
