/*
 * Checks that what KeyguardSettings saves comes back when a new instance loads it. Clearing
 * sInstance stands for a new process: getInstance then builds a fresh object, whose values can
 * only come from the stored preferences through load.
 */
package com.evrotia.goscreenlock.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evrotia.goscreenlock.TestApp;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings store every job reads: what one run saves, the next process start loads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    @After
    public void tearDown() throws Exception {
        TestApp.processEnd();
    }

    @Test
    public void savedSettingsComeBackAfterARestart() throws Exception {
        TestApp.restart();
        Application app = TestApp.start(101);
        KeyguardSettings saved = KeyguardSettings.getInstance();
        saved.setBgType(2);
        saved.setEmergencyUnlockType(2);
        saved.setFullScreen(true);
        saved.setScreenTimeOut(30000);
        saved.setCustomOffRingType(2);
        saved.setWhiteAppList(new ArrayList<>(Arrays.asList("com.example.nav", "com.example.cam")));
        saved.setEscDiyRandomList(new ArrayList<>(Arrays.asList(1, 3)));
        // save writes every value set above to the app's preferences in one step.
        saved.save(app);

        // Dropping the singleton forces getInstance to build a new object, so nothing can carry
        // over in memory.
        KeyguardSettings.sInstance = null;
        KeyguardSettings loaded = KeyguardSettings.getInstance();
        loaded.load(app);
        assertEquals(2, loaded.getBgType());
        assertEquals(2, loaded.getEmergencyUnlockType());
        assertTrue(loaded.isFullScreen());
        assertEquals(30000, loaded.getScreenTimeOut());
        assertEquals(2, loaded.getCustomOffRingType());
        // No setter for the lock sound is called in this test, yet it reads true after the reload.
        assertTrue(loaded.isLockSound());
        // Both lists come back with the same items in the same order.
        assertEquals(Arrays.asList("com.example.nav", "com.example.cam"), loaded.getWhiteAppList());
        assertEquals(Arrays.asList(1, 3), loaded.getEscDiyRandomList());
        // the licence state set by the test was stored at once, without a save
        assertEquals(101, loaded.getLicensingState());
    }
}
