/*
 * Runnable posted on the service's handler after a swipe, so that hidePopup runs once the slide
 * animation has ended.
 */
package com.evrotia.goscreenlock.callin;

final class HidePopupTask implements Runnable {
    final CallInPopService service;

    HidePopupTask(CallInPopService popupService) {
        service = popupService;
    }

    public final void run() {
        service.hidePopup();
    }
}
