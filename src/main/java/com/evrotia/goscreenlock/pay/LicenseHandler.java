/*
 * Main-looper handler that turns LicenseCallback messages into licensing decisions. Message 1
 * cancels any pending retry, then stores 101 when arg1 is 256 and otherwise schedules a retry in
 * eight hours. Message 2 stores 102 and schedules a retry when arg1 is 561, and otherwise only
 * schedules the retry. Message 3 and any other value are ignored, so the code 5 sent for a missing
 * key leads to no retry.
 */
package com.evrotia.goscreenlock.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class LicenseHandler extends Handler {

    final LicenseChecker owner;

    LicenseHandler(LicenseChecker checker, Looper looper) {
        super(looper);
        owner = checker;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
            	owner.handler.removeCallbacks(owner.retryTask);
                int verifyMsg = message.arg1;
                if (verifyMsg == 256) {
                	//合法版本
                	owner.setLicenseState(101);
                }
                else {
                	owner.handler.postDelayed(owner.retryTask, LicenseChecker.RETRY_INTERVAL);
                }
                break;
            case 2:
            	int errorCode = message.arg1;
                if (errorCode == 561) {
                	//盗版
                	owner.setLicenseState(102);
                	//定时重试
                	owner.scheduleRetry();
                }
                else {
                	owner.handler.postDelayed(owner.retryTask, LicenseChecker.RETRY_INTERVAL);
                }
                break;
            default:
                break;
        }
    }
}
