/*
 * Checks the one-key lock activity in both of its roles. As the shortcut picker, it answers
 * ACTION_CREATE_SHORTCUT with a result intent that points back at itself, then finishes. As the
 * target of that shortcut with LockScreenReceiver as active device admin, a tap locks the
 * keyguard, starts the lock screen and finishes. Without the admin, the tap shows a dialog whose
 * positive button starts the add-device-admin request.
 */
package com.evrotia.goscreenlock.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.evrotia.goscreenlock.TestApp;
import com.evrotia.goscreenlock.activity.LockScreenActivity;
import com.evrotia.goscreenlock.activity.LockScreenReceiver;
import com.evrotia.goscreenlock.activity.OneKeyLockActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 4: the one-key lock shortcut, and what a tap on it does. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLockTest {

    @After
    public void tearDown() throws Exception {
        TestApp.processEnd();
    }

    @Test
    public void shortcutLocksTheScreenThroughTheDeviceAdmin() throws Exception {
        TestApp.restart();
        Application app = TestApp.start(101);
        // the launcher's shortcut picker finds the activity by its CREATE_SHORTCUT entry
        Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        // The manifest entry is found through the package manager, the same way a launcher's
        // picker would find it.
        ActivityInfo picked = app.getPackageManager().resolveActivity(create, 0).activityInfo;
        assertEquals(OneKeyLockActivity.class.getName(), picked.name);
        Activity picker = Robolectric.buildActivity(OneKeyLockActivity.class, create).create().get();
        ShadowActivity shadow = shadowOf(picker);
        // create() alone is enough here: the result is set and the activity finishes during
        // onCreate.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The shortcut's launch intent travels as the EXTRA_SHORTCUT_INTENT extra of the result.
        Intent shortcut = shadow.getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(new ComponentName(app, OneKeyLockActivity.class), shortcut.getComponent());
        assertTrue(picker.isFinishing());

        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Making LockScreenReceiver the active admin is what sends this tap down the lock path
        // instead of the request path.
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, LockScreenReceiver.class));
        Activity tapped = Robolectric.buildActivity(OneKeyLockActivity.class, shortcut).create().get();
        assertTrue(tapped.isFinishing());
        KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // The device lock is observed through the keyguard manager's locked state.
        assertTrue(km.isKeyguardLocked());
        assertEquals(LockScreenActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheAdminATapAsksForIt() throws Exception {
        TestApp.restart();
        Application app = TestApp.start(101);
        // A plain MAIN intent, like the one the shortcut carries, takes the tap path rather than
        // the picker path.
        Intent shortcut = new Intent(Intent.ACTION_MAIN).setClass(app, OneKeyLockActivity.class);
        Activity tapped = Robolectric.buildActivity(OneKeyLockActivity.class, shortcut).create().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        // The request is started from the tapped activity, so it is read from that activity's
        // shadow rather than the application's.
        Intent ask = shadowOf(tapped).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        // The requested admin is LockScreenReceiver, the same component the first test makes
        // active.
        assertEquals(new ComponentName(app, LockScreenReceiver.class),
                ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertTrue(tapped.isFinishing());
    }
}
