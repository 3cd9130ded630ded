/*
 * Callback pair for moving to the previous or next screen.
 */
package com.evrotia.goscreenlock.theme.mythemes.interfaces;

public interface ScreenNavigator {
    void onPrevious();

    void onNext();
}
