/*
 * Callback that receives a screen index when the screen changes.
 */
package com.evrotia.goscreenlock.theme.mythemes.interfaces;

public interface ScreenChangeListener {
    void onScreenChanged(int screen);
}
