package com.evrotia.goscreenlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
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
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrotia.goscreenlock.activity.LockScreenActivity;
import com.evrotia.goscreenlock.engine.LockState;
import com.evrotia.goscreenlock.keyguard.AppContextHolder;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.keypadlock.LockStore;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.ThemeManager;
import com.evrotia.goscreenlock.theme.ThemeSkinManager;
import com.evrotia.goscreenlock.theme.mythemes.ItemThemeView;
import com.evrotia.goscreenlock.theme.mythemes.MyThemes;
import com.evrotia.goscreenlock.util.DeviceUtil;
import com.evrotia.goscreenlock.util.MusicControlCenter;
import com.evrotia.goscreenlock.util.musicplay.MusicPlaybackUtils;
import com.evrotia.goscreenlock.util.musicplay.PlaylistDatabase;
import com.evrotia.goscreenlock.util.musicplay.PlaylistManager;
import com.evrotia.goscreenlock.util.pkg.PackageContextResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support shared by every area: the app's start as a test needs it, the end of a test, the
 * main looper's waits, broadcasts as Android hands them on, the lock screen and screenshots.
 * Robolectric runs every test in one JVM, so what is process-wide outlives a test unless dropped.
 */
public final class TestApp {

    private TestApp() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * This test's app as the manifest's Application started it, past the licence gate at the given
     * state (set here, as a test sets it), with no network, so that nothing is uploaded, and with
     * none of the singletons an earlier test's app left.
     */
    public static Application start(int licensingState) {
        singletonsGone();
        KeyguardSettings.getInstance().setLicensingState(licensingState);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        return app();
    }

    /**
     * The app's start again, as in a new process: the lock hub and the settings of the start that
     * Robolectric ran (with an earlier test's statics about) are dropped and the Application starts
     * on settings as new. The licence check runs as on a phone (start(101) passes the gate after it).
     */
    public static Application restart() {
        processEnd();
        app().getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().commit();
        shadowOf(app()).clearStartedServices();
        app().onCreate();
        return app();
    }

    /** The singletons and caches that hold the app that made them, the lock files' paths; no zip themes. */
    public static void singletonsGone() {
        PackageContextResolver.baseDir = "/data/data/com.evrotia.goscreenlock.pro/GOLocker/ZipTheme/";
        clear(ThemeSkinManager.class, "instance");
        clear(ThemeManager.class, "sInstance", "appContext");
        clear(com.evrotia.goscreenlock.theme.cache.ThemeManager.class, "instance");
        MyThemes.instance = null;
        clear(MusicControlCenter.class, "instance");
        clear(PlaylistManager.class, "instance");
        clear(PlaylistDatabase.class, "instance");
        clear(MusicPlaybackUtils.class, "service");
        clear(DeviceUtil.class, "telephonyManager", "callInListener");
        clear(LockStore.class, "gestureFilePath", "passwordFilePath");
        ReflectionHelpers.setStaticField(LockStore.class, "unlockDeadline", 0L);
        LockStore.lockMode = 0;
    }

    /** The end of a test: every static that a new process starts without is dropped. */
    public static void processEnd() {
        singletonsGone();
        clear(AppContextHolder.class, "instance");
        KeyguardSettings.sInstance = null;
        LockState.setBattery(BatteryManager.BATTERY_STATUS_UNKNOWN, 100);
        LockState.missedCallCount = 0;
        LockState.unreadSmsCount = 0;
        LockState.reset();
    }

    /** Sets the named static fields of the class to null. */
    public static void clear(Class<?> cls, String... names) {
        for (String name : names) {
            ReflectionHelpers.setStaticField(cls, name, null);
        }
    }

    /** Wi-Fi up or no network at all; each network has its type name, as on a phone. */
    public static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = networkInfo(ConnectivityManager.TYPE_WIFI, "WIFI", up);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                networkInfo(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        shadowOf(cm).setActiveNetworkInfo(up ? wifi : null);
    }

    private static NetworkInfo networkInfo(int type, String name, boolean up) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, up);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ms pass on the main looper's clock, running what falls due. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds, waiting for the app's worker threads too. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    public static void broadcast(Intent intent) {
        app().sendBroadcast(intent);
        idle();
    }

    /** A sticky broadcast, as the system's battery broadcast is. */
    public static void sticky(Intent intent) {
        app().sendStickyBroadcast(intent);
        idle();
    }

    /** The system's battery broadcast. */
    public static void battery(int status, int level, int scale) {
        sticky(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
    }

    /** The last broadcast the app sent with this action (null: any action), or null. */
    public static Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            if (action == null || action.equals(i.getAction())) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Hands a broadcast to the receivers the manifest declares for it, as Android does (Robolectric
     * delivers only to the receivers the code registers, and drops the manifest's data schemes).
     */
    public static void deliver(Intent intent) throws Exception {
        List<ResolveInfo> found = app().getPackageManager().queryBroadcastReceivers(intent, 0);
        if (found.isEmpty()) {
            throw new AssertionError("no manifest receiver for " + intent);
        }
        for (ResolveInfo ri : found) {
            ((BroadcastReceiver) Class.forName(ri.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(app(), intent);
        }
        idle();
    }

    /** The screen goes off (the lock service must be running); returns the activity start it asked for. */
    public static Intent screenOff() {
        shadowOf(app()).clearNextStartedActivities();
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Past the licence gate with theme "default", the settings the lock screen reads at plain
     * values, a discharging battery at 50 % and no counts.
     */
    public static void plainLockScreen() {
        start(101);
        KeyguardSettings s = KeyguardSettings.getInstance();
        s.setThemeSelect("default");
        s.setEscAnimation(-1);
        s.setBgType(0);
        s.setMusicPlay(false);
        s.setMusicControlType(0);
        s.setDisplayDate(true);
        s.setDateFormat("default");
        s.setTime24(true);
        s.setQuake(false);
        LockState.missedCallCount = 0;
        LockState.unreadSmsCount = 0;
        LockState.setBattery(BatteryManager.BATTERY_STATUS_DISCHARGING, 50);
    }

    /** The lock screen as the app starts it (LockScreenActivity), laid out on the test's screen. */
    public static ActivityController<LockScreenActivity> lockScreen() {
        ActivityController<LockScreenActivity> lock = Robolectric.buildActivity(LockScreenActivity.class).setup();
        layout(lock.get());
        return lock;
    }

    /** Lays the window out on the screen (the next frame's layout) and runs what is due. */
    public static void layout(Activity activity) {
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        layout(activity.getWindow().getDecorView(), screen.widthPixels, screen.heightPixels);
        idle();
    }

    public static void layout(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
    }

    /** A finger event on the view at (x, y). */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The view's real pixels (NATIVE graphics) as laid out; with a file name also written under target/. */
    public static Bitmap draw(View view, String file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        if (file != null) {
            write(bitmap, new File("target", file));
        }
        return bitmap;
    }

    /** Writes the bitmap as a PNG file, its folder made first. */
    public static File write(Bitmap bitmap, File file) throws Exception {
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The views under root whose class is cls, in drawing order. */
    public static <T> List<T> find(View root, Class<T> cls) {
        List<T> out = new ArrayList<>();
        collect(root, cls, out);
        return out;
    }

    private static <T> void collect(View v, Class<T> cls, List<T> out) {
        if (cls.isInstance(v)) {
            out.add(cls.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), cls, out);
            }
        }
    }

    /** The cell of the theme with this id in a theme list (My Themes, the random grid), or null. */
    public static ItemThemeView cell(Activity activity, String id) {
        for (ItemThemeView cell : find(activity.getWindow().getDecorView(), ItemThemeView.class)) {
            if (id.equals(cell.getThemeId())) {
                return cell;
            }
        }
        return null;
    }

    /** The preview image a cell shows once it is loaded, or null. */
    public static BitmapDrawable thumb(ItemThemeView cell) {
        Object d = cell == null ? null : ((ImageView) cell.findViewById(R.id.image)).getDrawable();
        return d instanceof BitmapDrawable ? (BitmapDrawable) d : null;
    }

    /**
     * Installs an app whose activity PKG.Main, labelled label, answers the intent. App icons of the
     * code's time are bitmaps (the slot popups scale the bitmap).
     */
    public static String installApp(String pkg, CharSequence label, Intent answers) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(app().getPackageManager()).installPackage(pi);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = ai;
        ri.nonLocalizedLabel = label;
        ri.activityInfo.icon = R.drawable.icon;
        shadowOf(app().getPackageManager()).addDrawableResolution(pkg, ri.activityInfo.icon,
                new BitmapDrawable(app().getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(answers, ri);
        return pkg;
    }
}
