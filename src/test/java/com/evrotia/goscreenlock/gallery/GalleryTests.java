package com.evrotia.goscreenlock.gallery;

import static com.evrotia.goscreenlock.TestApp.find;
import static com.evrotia.goscreenlock.TestApp.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evrotia.goscreenlock.TestApp;
import com.evrotia.goscreenlock.theme.mythemes.GOLauncherGuider;
import com.evrotia.goscreenlock.theme.mythemes.MyThemes;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The gallery tests' screens and the taps, waits and screenshots they share. */
final class GalleryTests {

    private GalleryTests() {
    }

    /** Starts the launcher activity and the screen it opens, as Android would: My Themes. */
    static MyThemes startFromLauncher(Application app) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        if (!name.equals(GOLauncherGuider.class.getName())) {
            throw new AssertionError("launcher activity " + name);
        }
        Activity guider = Robolectric.buildActivity(GOLauncherGuider.class, launcher).setup().get();
        Intent next = shadowOf(guider).getNextStartedActivity();
        if (!guider.isFinishing() || !MyThemes.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the launcher activity opens " + next);
        }
        return start(MyThemes.class, next);
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        layout(c.get());
        return c.get();
    }

    /** Lets a second pass after a debounce of 1 s: the clicks of the detail screens are rate-limited. */
    static void later() {
        idle(1100);
    }

    private static void layout(Activity activity) {
        TestApp.layout(activity.getWindow().getDecorView(), 480, 800);
    }

    /** A finger down and up on the view: the detail screens act on touch, not on click. */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** The text of the visible views with that text. */
    static TextView text(View root, String text) {
        for (TextView t : find(root, TextView.class)) {
            if (t.isShown() && text.contentEquals(t.getText())) {
                return t;
            }
        }
        return null;
    }

    /**
     * Lets the pagers finish their page animations: they step on each draw (computeScroll), as on a
     * phone, with the clock moving on between frames.
     */
    static Bitmap settle(Activity activity) {
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 15; i++) {
            idle(100);
            layout(activity);
            activity.getWindow().getDecorView().draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    static void shot(Activity activity, String name) throws Exception {
        TestApp.write(settle(activity), new File("target/gallery", name + ".png"));
    }
}
