/*
 * Plain holder for the key, value, action and label strings passed to views by
 * ScreenElement.applyInfo.
 */
package com.evrotia.goscreenlock.engine;

public final class ElementInfo {

    public String key = null;
    public String value = null;
    public String action = null;
    public String label = null;

}
