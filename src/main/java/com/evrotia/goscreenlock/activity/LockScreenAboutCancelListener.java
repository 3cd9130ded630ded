/*
 * Dialog button listener for LockScreenAboutActivity. It first marks the update as cancelled
 * through the activity's static markUpdateCancelled, then dismisses the activity's progressDialog.
 */
package com.evrotia.goscreenlock.activity;

import android.content.DialogInterface;

final class LockScreenAboutCancelListener implements android.content.DialogInterface.OnClickListener {

    final LockScreenAboutActivity activity;

    LockScreenAboutCancelListener( LockScreenAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        LockScreenAboutActivity.markUpdateCancelled(activity);
        activity.progressDialog.dismiss();
    }
}
