/*
 * Handler for LockScreenAboutActivity. It closes the progress dialog when one exists, then passes
 * every message to the activity's static handleUpdateMessage, so the result is handled after the
 * dialog is gone.
 */
package com.evrotia.goscreenlock.activity;

import android.os.Handler;
import android.os.Message;

final class LockScreenAboutHandler extends Handler {

    final LockScreenAboutActivity activity;

    LockScreenAboutHandler( LockScreenAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        LockScreenAboutActivity.handleUpdateMessage(activity, message);
    }
}
