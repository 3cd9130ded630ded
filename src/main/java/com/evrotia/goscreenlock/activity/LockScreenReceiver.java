package com.evrotia.goscreenlock.activity;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin (policy force-lock) that lets the one-key lock turn the screen off at once.
 */
public class LockScreenReceiver extends DeviceAdminReceiver {
}
