/*
 * Locks the screen with one tap, or returns a home-screen shortcut for doing so. A create-shortcut
 * launch is answered through DeviceUtil and finishes at once. Otherwise the activity stops on API
 * 7 and below, or where DeviceSupport reports locking as unsupported. With device admin active, it
 * locks the device and starts the lock screen; if that throws a SecurityException, it tries to
 * drop the admin grant and steers the user to activate it again or to turn it off in settings.
 * Without admin, a dialog asks for it.
 */
package com.evrotia.goscreenlock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.util.DeviceSupport;
import com.evrotia.goscreenlock.util.DeviceUtil;

public class OneKeyLockActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The shortcut request is answered before any window feature is requested, and no locking
        // is attempted on this path.
        if (Intent.ACTION_CREATE_SHORTCUT.equals(getIntent().getAction())) {
            DeviceUtil.addOneKeyShortcutResult(this);
            finish();
            return;
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Device-admin locking needs API level 8 or higher; below that, the user gets a toast and
        // the activity ends.
        if (Build.VERSION.SDK_INT > 7) {
            if (!DeviceSupport.isLockSupported()) {
                finish();
                return;
            }
        } else {
            Toast.makeText(this, getString(R.string.onekey_lock_above_22), Toast.LENGTH_SHORT)
                    .show();
            finish();
            return;
        }

        if (Build.VERSION.SDK_INT > 7) {
            if (DeviceUtil.isDeviceAdminActive(this)) {
                boolean succ = false;
                try {
                    // finish() is requested before locking, so the activity closes even when
                    // lockDevice or startLockScreen throws.
                    finish();
                    DeviceUtil.lockDevice(this);
                    DeviceUtil.startLockScreen(this);
                    succ = true;
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                // On failure the admin grant is removed and the toast asks the user to activate it
                // again. If removal also throws, the system device-admin settings screen is opened
                // in a new task with a toast to shut the admin off.
                if (!succ) {
                    boolean disable = false;

                    try {
                        DeviceUtil.removeDeviceAdmin(this);
                        disable = true;
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }

                    if (!disable) {
                        try {
                            Intent intent = new Intent();
                            intent.setClassName("com.android.settings",
                                    "com.android.settings.DeviceAdminSettings");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            Toast.makeText(this, getString(R.string.onekey_lock_error_shut_off),
                                    Toast.LENGTH_SHORT).show();
                        } catch (ActivityNotFoundException exp) {
                            exp.printStackTrace();
                            Toast.makeText(this, getString(R.string.onekey_lock_error_active_again),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.onekey_lock_error_active_again),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Each of the positive button, the negative button and cancel has its own listener
                // class, and each receives this activity.
                new AlertDialog.Builder(this).setMessage(R.string.onekey_lock_tip1)
                        .setPositiveButton(R.string.ok, new DeviceAdminListener(this))
                        .setNegativeButton(R.string.cancel, new OneKeyCancelListener(this))
                        .setOnCancelListener(new OneKeyDismissListener(this)).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.onekey_lock_above_22), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
