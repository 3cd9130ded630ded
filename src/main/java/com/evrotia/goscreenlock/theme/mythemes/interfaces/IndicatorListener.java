/*
 * Indicator callbacks: drag progress as a percentage, and a chosen screen index.
 */
package com.evrotia.goscreenlock.theme.mythemes.interfaces;

public interface IndicatorListener {
    
    void onProgressChanged(float progress);

    void onScreenSelected(int screen);
}
