/*
 * Each time one of its registered broadcasts arrives, copies the service's contactName into the
 * name view and applies the configured background again.
 */
package com.evrotia.goscreenlock.callin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到SIM卡联系人姓名后更新显示
 */
final class CallInReceiver extends BroadcastReceiver {

    final CallInPopService service;

    CallInReceiver(CallInPopService popupService) {
        service = popupService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        service.nameText.setText(service.contactName);
        service.updateBackground();
    }
}
