/*
 * Dialog button listener that runs LockScreenAboutActivity's static handleDialogConfirm first and
 * dismisses the activity's updateDialog only afterwards, so the dialog is still open while the
 * confirm step runs.
 */
package com.evrotia.goscreenlock.activity;

import android.content.DialogInterface;

final class LockScreenAboutOkListener implements android.content.DialogInterface.OnClickListener {

    final LockScreenAboutActivity activity;

    LockScreenAboutOkListener( LockScreenAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        LockScreenAboutActivity.handleDialogConfirm(activity);
        activity.updateDialog.dismiss();
    }
}
