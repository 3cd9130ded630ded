/*
 * Ends the ringing call on a worker thread started by the touch listener by calling endCall on the
 * telephony interface that TelephonyHelper returns for the service's telephony manager. Failures
 * are only logged, and the listener's delayed hide still removes the popup.
 */
package com.evrotia.goscreenlock.callin;

import android.os.RemoteException;

/**
 * 挂断来电
 */
final class EndCallTask implements Runnable {
    final PopupTouchListener touchListener;

    EndCallTask(PopupTouchListener listener) {
        touchListener = listener;
    }

    public final void run() {
        CallInPopService popupService = touchListener.service;
        try {
            try {
                TelephonyHelper.getTelephonyService(popupService.telephonyManager).endCall();
            } catch (RemoteException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception exception) {
            popupService.hidePopup();
        }
    }
}
