/*
 * Receives page-flip events: state payloads, page positions and scrolls, app entries and flip
 * completion.
 */
package com.evrotia.goscreenlock.engine;

public interface FlipEventListener {
    void onPayload(Object payload);

    void onPageState(String pageName, int x, int y);

    void onPageInfo(AppEntry entry);

    void onPageScroll(String pageName, int x, int y);

    void onFlipFinished();
}
