/*
 * Checks the manifest receiver's handling of system broadcasts. While the lock is on, boot
 * completed, user present and a replacement of this app's package each request KeyguardService;
 * boot with the lock off requests nothing. A removal of the selected theme package resets the
 * selection only when the removal is not part of a replace.
 */
package com.evrotia.goscreenlock.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.evrotia.goscreenlock.TestApp;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.service.KeyguardService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the manifest's KeyguardReceiver brings the lock back after boot, unlock and update. */
@RunWith(RobolectricTestRunner.class)
public class RestartTest {

    @After
    public void tearDown() throws Exception {
        TestApp.processEnd();
    }

    @Test
    public void bootUserPresentAndUpdateStartTheLockWhenItIsOn() throws Exception {
        TestApp.restart();
        Application app = TestApp.start(101);
        Intent[] broadcasts = {
                new Intent(Intent.ACTION_BOOT_COMPLETED),
                new Intent(Intent.ACTION_USER_PRESENT),
                new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())),
        };
        for (Intent broadcast : broadcasts) {
            // Cleared before each delivery so that the start read next comes from this broadcast
            // alone; the broadcast's action is the failure message.
            shadowOf(app).clearStartedServices();
            TestApp.deliver(broadcast);
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(broadcast.getAction(), KeyguardService.class.getName(),
                    started.getComponent().getClassName());
        }

        KeyguardSettings.getInstance().setLockEnabled(false);
        shadowOf(app).clearStartedServices();
        // With the lock turned off, boot completed requests no service.
        TestApp.deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void removingTheShownThemeFallsBackToDefaultUnlessReplaced() throws Exception {
        TestApp.restart();
        Application app = TestApp.start(101);
        KeyguardSettings settings = KeyguardSettings.getInstance();
        // No package by this name is installed; only the removal broadcasts refer to it.
        String theme = "com.evrotia.goscreenlock.theme.gone";
        settings.setThemeSelect(theme);
        // bgType is set to 1 so that its reset to 0 on removal can be seen.
        settings.setBgType(1);

        Intent update = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + theme))
                .putExtra(Intent.EXTRA_REPLACING, true);
        // EXTRA_REPLACING true marks an update, so the selected theme is kept.
        TestApp.deliver(update);
        assertEquals(theme, settings.getThemeSelect());

        TestApp.deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + theme)));
        // A plain removal falls back to "default" with bgType 0, and the config preferences hold
        // "default" too, so the change is saved and not only made in memory.
        assertEquals("default", settings.getThemeSelect());
        assertEquals(0, settings.getBgType());
        assertEquals("default", app.getSharedPreferences("config", 0).getString("mThemeSelect", null));
    }
}
