/*
 * Installs the newcoreskin test theme, applies it through ThemeManager and opens
 * LockScreenActivity, which hosts the theme in a LockOverlayView. The tests then check pixels of
 * drawn frames, theme variables read through SettingBinding, the sounds requested, unlocking by
 * drag, and how ResourceManager scales and caches images. Before each test the theme is applied
 * and the screen opened, and after each test it is destroyed. open() wraps the theme's sound
 * player so every requested sound name is recorded before it plays. The image test closes the
 * screen from the setup and opens it again behind a gesture lock on a smaller screen.
 */
package com.evrotia.goscreenlock.newcore;

import static com.evrotia.goscreenlock.TestApp.battery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.evrotia.goscreenlock.TestApp;
import com.evrotia.goscreenlock.TestThemes;
import com.evrotia.goscreenlock.activity.LockScreenActivity;
import com.evrotia.goscreenlock.engine.LockState;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.newcore.component.LockOverlayView;
import com.evrotia.goscreenlock.newcore.component.TouchableComponent;
import com.evrotia.goscreenlock.newcore.engine.SettingBinding;
import com.evrotia.goscreenlock.newcore.resource.ResourceManager;
import com.evrotia.goscreenlock.newcore.resource.ThemeContext;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.ThemeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * A manifest theme (src/test/themes/newcoreskin: skin/manifest.xml, root Lockscreen) applied as the
 * app applies a theme and shown by LockScreenActivity (LockScreenManager mode 4, LockOverlayView).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class ManifestLockScreenTest {
    /**
     * Expected colours at sample points; the knob turns KNOB_PRESSED while it is held.
     */
    private static final int WALLPAPER = 0xFF203060;
    private static final int KNOB = 0xFF3070E0;
    private static final int KNOB_PRESSED = 0xFF30C050;
    private final Application app = TestApp.app();
    /**
     * Filled by the wrapper installed in open(), in the order sounds are requested.
     */
    private final ArrayList<String> sounds = new ArrayList<String>();
    private ActivityController<LockScreenActivity> lock;
    private LockOverlayView view;

    @Before
    public void applyTheme() throws Exception {
        KeyguardSettings.getInstance().setLicensingState(101);
        String pkg = TestThemes.install("newcoreskin", 1);
        KeyguardSettings.getInstance().setThemeSelect("default");
        // applyTheme has to return 0 for the test to go on.
        assertEquals(0, ThemeManager.getInstance(app).applyTheme(ThemeManager.loadThemeInfo(app, pkg)));
        // Set before open() so the theme starts from 50 %; double_level later reads "100", which
        // is 2 * 50.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 50, 100);
        open();
    }

    private void open() {
        lock = Robolectric.buildActivity(LockScreenActivity.class).setup();
        TestApp.idle();
        // The overlay is the first child of the lockview container.
        view = (LockOverlayView) ((ViewGroup) lock.get().findViewById(R.id.lockview)).getChildAt(0);
        // Sounds still play through the theme's SoundManager; the list records which were asked for.
        ThemeContext tc = view.getScreen().themeContext;
        // The original player is kept so the wrapper can still forward each sound to it.
        final TouchableComponent player = tc.contentView;
        tc.contentView = name -> {
            sounds.add(name);
            player.play(name);
        };
    }

    @After
    public void close() {
        lock.pause().stop().destroy();
    }

    private String var(String name) {
        // A new binding on the screen's expression context each time, so the current value is read
        // as a string.
        return new SettingBinding(name, view.getScreen().themeContext.expressionContext).getValue();
    }

    private Bitmap snapshot(String file) throws Exception {
        return TestApp.draw(lock.get().getWindow().getDecorView(), file);
    }

    private void touch(int action, float x, float y) {
        // idle() runs posted work so redraws and sounds are complete before the next check.
        TestApp.touch(view, action, x, y);
        TestApp.idle();
    }

    /** Job 2: the theme draws with its variables; dragging the knob off its box and letting go unlocks. */
    @Test
    public void showsTheThemeAndUnlocksByDrag() throws Exception {
        Bitmap shown = snapshot("newcore-lockscreen.png");
        assertEquals(WALLPAPER, shown.getPixel(10, 300));
        assertEquals(0xFFE04040, shown.getPixel(400, 40));
        assertEquals(KNOB, shown.getPixel(240, 650));
        assertEquals("100", var("double_level"));
        assertEquals("battery", var("label"));
        String[] days = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
        // The theme's day name is compared with English abbreviations; DAY_OF_WEEK counts from
        // Sunday = 1, hence the - 1.
        assertEquals(days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1], var("day_name"));

        touch(MotionEvent.ACTION_DOWN, 240, 650);
        assertEquals(KNOB_PRESSED, snapshot("newcore-pressed.png").getPixel(240, 650));
        // At y 400 the knob has left its box, so its old place at (240, 650) shows the wallpaper,
        // yet nothing unlocks until the finger is lifted.
        touch(MotionEvent.ACTION_MOVE, 240, 400);
        Bitmap reached = snapshot("newcore-reached.png");
        assertEquals(WALLPAPER, reached.getPixel(240, 650));
        assertFalse(lock.get().isFinishing());
        touch(MotionEvent.ACTION_UP, 240, 400);
        // One press sound on down and one release sound on up, and then the activity finishes.
        assertEquals(Arrays.asList("press.wav", "release.wav"), sounds);
        assertTrue(lock.get().isFinishing());
    }

    /** Back on the knob before letting go: pressed again, and no unlock. */
    @Test
    public void releaseOnTheKnobKeepsTheLock() throws Exception {
        touch(MotionEvent.ACTION_DOWN, 240, 650);
        touch(MotionEvent.ACTION_MOVE, 240, 300);
        // Returning onto the knob at (250, 660) shows it pressed again and asks for a second press
        // sound.
        touch(MotionEvent.ACTION_MOVE, 250, 660);
        assertEquals(KNOB_PRESSED, snapshot("newcore-back.png").getPixel(250, 660));
        touch(MotionEvent.ACTION_UP, 250, 660);
        // After release the knob is back in place at (240, 650), unpressed.
        assertEquals(KNOB, snapshot("newcore-back.png").getPixel(240, 650));
        assertFalse(lock.get().isFinishing());
        // A touch away from the knob adds no sound and does not unlock.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        assertEquals(Arrays.asList("press.wav", "press.wav", "release.wav"), sounds);
        assertFalse(lock.get().isFinishing());
    }

    /** Job 3: a charger and a low battery reach LockState and the theme's battery variables. */
    @Test
    public void batteryBroadcastsReachTheTheme() throws Exception {
        // Charging at 14 % gives label "charging" and LockState.batteryState 1; unplugged at 13 %
        // gives state 2 in both the theme and LockState.
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 14, 100);
        snapshot("newcore-charging.png");
        assertEquals("charging", var("label"));
        assertEquals("14", var("battery_level"));
        assertEquals(1, LockState.batteryState);
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 13, 100);
        assertEquals("2", var("battery_state"));
        assertEquals(2, LockState.batteryState);
        // Further unplugged readings still update the theme's level.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 12, 100);
        assertEquals("12", var("battery_level"));
    }

    /**
     * Job 4: skin images come scaled to the screen and cached; failed names stay failed. Behind a
     * gesture lock the screen-sized wallpaper is the lock view's background too.
     */
    @Test
    @Config(qualifiers = "w240dp-h400dp")
    public void servesSkinImagesScaledToTheScreen() {
        // Closes the screen opened by the setup so it can reopen with the gesture lock on.
        lock.pause().stop().destroy();
        KeyguardSettings.getInstance().setGestureEnable(true);
        try {
            open();
        } finally {
            // Turned off again even if open() fails, since the setting would otherwise carry over
            // into other tests.
            KeyguardSettings.getInstance().setGestureEnable(false);
        }
        ResourceManager images = view.getScreen().themeContext.resourceManager;
        BitmapDrawable wallpaper = images.loadImage("default_lock_wallpaper.jpg");
        // The wallpaper is scaled to the screen's width, 240 here.
        assertEquals(240, wallpaper.getBitmap().getWidth());
        ViewGroup main = lock.get().findViewById(R.id.mainlayout);
        // The same drawable object, not a copy, is the background of the last child of mainlayout.
        assertSame(wallpaper, main.getChildAt(main.getChildCount() - 1).getBackground());

        BitmapDrawable icon = images.loadImage("icon.png");
        assertEquals(20, icon.getBitmap().getWidth());
        // A second load returns the cached object.
        assertSame(icon, images.loadImage("icon.png"));
        // A missing image gives null on each request, but the failure is logged only once: the
        // failed name is remembered and not tried again.
        assertNull(images.getImageBitmap("missing.png"));
        assertNull(images.getImageBitmap("missing.png"));
        assertNull(images.loadScaledImage("missing.png", 10, 10, true));
        int failures = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ResourceManager")) {
            failures += item.msg.equals("fail to load image: missing.png") ? 1 : 0;
        }
        assertEquals(1, failures);
        // knob.png scaled to 30 by 60 comes back 60 tall, and loadImage later returns that same
        // cached bitmap.
        Bitmap knob = images.loadScaledImage("knob.png", 30, 60, true);
        assertEquals(60, knob.getHeight());
        assertSame(knob, images.loadImage("knob.png").getBitmap());
    }
}
