/*
 * Declares no members; only the implicit default constructor exists.
 */
package com.evrotia.goscreenlock.theme.threadpool;

public final class TaskPoolUtils {

}
