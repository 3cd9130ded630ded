/*
 * Checks the licence gate when the test never calls start: restart alone leaves licensing state
 * 102, both in KeyguardSettings and in the config preferences. A lock screen created in that state
 * shows a dialog that cannot be cancelled, and pressing its positive button closes the dialog and
 * finishes the activity.
 */
package com.evrotia.goscreenlock.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import com.evrotia.goscreenlock.TestApp;
import com.evrotia.goscreenlock.activity.LockScreenActivity;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 6: the app start's licence check refuses this install, and the lock screen is blocked. */
@RunWith(RobolectricTestRunner.class)
public class LicenceGateTest {

    @After
    public void tearDown() throws Exception {
        TestApp.processEnd();
    }

    @Test
    public void unlicensedInstallGetsTheBlockingDialog() throws Exception {
        Application app = TestApp.restart();
        assertEquals(102, KeyguardSettings.getInstance().getLicensingState());
        // The stored value is checked as well as the one in memory, so the state reaches the
        // preferences without an explicit save.
        assertEquals(102, app.getSharedPreferences("config", 0).getInt("mLicensingState", 0));

        Activity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle lets the work posted by the click run before the dialog and the activity are
        // checked.
        TestApp.idle();
        assertFalse(dialog.isShowing());
        assertTrue(lock.isFinishing());
    }
}
