/*
 * Enumerates the indicator display modes: none, point and line.
 */
package com.evrotia.goscreenlock.theme.mythemes.interfaces;

public enum IndicatorMode {
    None,

    Point,

    Line
}
