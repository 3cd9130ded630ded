/*
 * Answers the ringing call on a worker thread started by the popup's touch listener, which also
 * supplies the service. Below API level 10 it calls answerRingingCall on the telephony interface
 * returned by TelephonyHelper. From level 10 on it simulates a press of the headset button
 * instead. Devices whose model string contains "HTC" get that press wrapped in a headset plug-in
 * and unplug broadcast, and other devices use the service's sendHeadsetHook. An exception on
 * either path falls back to sendHeadsetHook.
 */
package com.evrotia.goscreenlock.callin;

import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;

/**
 * 接听来电
 */
final class AnswerCallTask implements Runnable {
    /**
     * Listener that started this task; its service field gives access to the telephony manager,
     * the broadcasts and the popup.
     */
    final PopupTouchListener touchListener;

    AnswerCallTask(PopupTouchListener listener) {
        touchListener = listener;
    }

    public final void run() {
        CallInPopService popupService = touchListener.service;
        try {
            try {
                if (Build.VERSION.SDK_INT < 10) {
                    TelephonyHelper.getTelephonyService(popupService.telephonyManager).answerRingingCall();
                } else {
                    // The order matters: plug-in (state 1), hook key down, hook key up, then
                    // unplug (state 0), so the hook press arrives while a headset is reported as
                    // present.
                    if (android.os.Build.MODEL.indexOf("HTC") >= 0) {

                        Intent headplugIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
                        // FLAG_RECEIVER_REGISTERED_ONLY delivers the broadcast only to receivers
                        // registered at runtime, not to those declared in a manifest.
                        headplugIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                        headplugIntent.putExtra("state", 1);
                        headplugIntent.putExtra("name", "Headset");
                        popupService.sendOrderedBroadcast(headplugIntent, null);

                        Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                        KeyEvent ek = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
                        downIntent.putExtra(Intent.EXTRA_KEY_EVENT, ek);
                        // Because a receiver permission is passed, only receivers that hold
                        // CALL_PRIVILEGED get this key event.
                        popupService.sendOrderedBroadcast(downIntent, "android.permission.CALL_PRIVILEGED");

                        Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                        KeyEvent ek2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                        upIntent.putExtra(Intent.EXTRA_KEY_EVENT, ek2);
                        popupService.sendOrderedBroadcast(upIntent, "android.permission.CALL_PRIVILEGED");

                        Intent headplugIntent2 = new Intent(Intent.ACTION_HEADSET_PLUG);
                        headplugIntent2.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                        headplugIntent2.putExtra("state", 0);
                        headplugIntent2.putExtra("name", "Headset");
                        popupService.sendOrderedBroadcast(headplugIntent2, null);
                    } else {
                        popupService.sendHeadsetHook();
                    }

                }
            } catch (Exception e) {
                Log.i("TEST", "Exception");
                // If the direct or HTC path throws, the headset-hook press is sent through the
                // service and the trace is then logged.
                popupService.sendHeadsetHook();

                e.printStackTrace();
            }
        } catch (Exception exception) {
            popupService.hidePopup();
        }

    }
}
