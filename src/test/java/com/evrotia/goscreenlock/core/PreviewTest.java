/*
 * Checks that the preview activity shows the default theme's RootView, stays open until two
 * seconds of looper time have passed and finishes on any key release.
 */
package com.evrotia.goscreenlock.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.evrotia.goscreenlock.TestApp;
import com.evrotia.goscreenlock.activity.PreviewActivity;
import com.evrotia.goscreenlock.newtheme.RootView;
import com.evrotia.goscreenlock.pro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5: the preview shows the current theme and closes by itself after 2 s, or on a key. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    @After
    public void tearDown() throws Exception {
        TestApp.processEnd();
    }

    @Test
    public void previewShowsTheThemeAndClosesAfterTwoSecondsOrOnAKey() throws Exception {
        TestApp.restart();
        Application app = TestApp.start(101);
        // as the launcher guide's preview button starts it
        Intent intent = new Intent().setClass(app, PreviewActivity.class);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        assertTrue(((ViewGroup) preview.findViewById(R.id.lockview)).getChildAt(0) instanceof RootView);
        // 1900 ms of looper time leaves it open; the next 200 ms make 2100 ms, past the 2 s close,
        // so it is finishing.
        TestApp.idle(1900);
        assertFalse(preview.isFinishing());
        TestApp.idle(200);
        assertTrue(preview.isFinishing());

        // A second instance is built to check the key path on its own, with no idle time.
        PreviewActivity again = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        assertFalse(again.isFinishing());
        // A key-up of an ordinary letter is enough to finish it straight away.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        assertTrue(again.isFinishing());
    }
}
