package com.evrotia.goscreenlock.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrotia.goscreenlock.keyguard.AppContextHolder;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.theme.ThemeManager;
import com.evrotia.goscreenlock.theme.ThemeSkinManager;
import com.evrotia.goscreenlock.theme.mythemes.GOLauncherGuider;
import com.evrotia.goscreenlock.theme.mythemes.MyThemes;
import com.evrotia.goscreenlock.util.pkg.PackageContextResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The gallery tests' start and the taps, waits and screenshots they share. */
final class GalleryTests {

    private GalleryTests() {
    }

    /** The app as its Application started it, with no network and the theme singletons of a new process. */
    static Application app(int licensingState) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KeyguardSettings.getInstance().setLicensingState(licensingState);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        singletonsGone();
        return app;
    }

    static void singletonsGone() throws Exception {
        PackageContextResolver.baseDir = "/data/data/com.evrotia.goscreenlock.pro/GOLocker/ZipTheme/";
        setStatic(ThemeSkinManager.class, "instance", null);
        setStatic(ThemeManager.class, "sInstance", null);
        setStatic(com.evrotia.goscreenlock.theme.cache.ThemeManager.class, "instance", null);
    }

    static void processEnd() throws Exception {
        singletonsGone();
        MyThemes.instance = null;
        setStatic(AppContextHolder.class, "instance", null);
        KeyguardSettings.sInstance = null;
    }

    static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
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

    /** Installs an app with a launcher activity PKG.Main labelled LABEL, or one that answers FOR. */
    static String launchableApp(Application app, String pkg, String label) {
        return installApp(app, pkg, label, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    static String installApp(Application app, String pkg, String label, Intent answers) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(app.getPackageManager()).installPackage(pi);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = ai;
        ri.nonLocalizedLabel = label;
        ri.activityInfo.icon = com.evrotia.goscreenlock.pro.R.drawable.icon;
        // App icons of the code's time are bitmaps (the slot popup scales the bitmap).
        shadowOf(app.getPackageManager()).addDrawableResolution(pkg, ri.activityInfo.icon,
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(answers, ri);
        return pkg;
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        layout(c.get());
        return c.get();
    }

    /** Runs the main looper until the condition holds, waiting for the app's worker threads too. */
    static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a second pass after a debounce of 1 s: the clicks of the detail screens are rate-limited. */
    static void later() {
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
    }

    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** A finger down and up on the view: the detail screens act on touch, not on click. */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** The views under root whose class is cls, in drawing order. */
    static <T extends View> List<T> find(View root, Class<T> cls) {
        List<T> out = new ArrayList<>();
        collect(root, cls, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> cls, List<T> out) {
        if (cls.isInstance(v)) {
            out.add(cls.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), cls, out);
            }
        }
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
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            layout(activity);
            activity.getWindow().getDecorView().draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    static String shot(Activity activity, String name) throws Exception {
        Bitmap bitmap = settle(activity);
        File dir = new File("target/gallery");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
