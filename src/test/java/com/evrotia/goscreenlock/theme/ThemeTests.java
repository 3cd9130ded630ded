package com.evrotia.goscreenlock.theme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.evrotia.goscreenlock.keyguard.AppContextHolder;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.util.pkg.PackageContextResolver;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * The theme tests' start: the app as its Application started it, past the licence gate (the test
 * sets the stored state itself), with no network, and with the theme singletons of a new process.
 */
public final class ThemeTests {

    private ThemeTests() {
    }

    public static Application licensedApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KeyguardSettings.getInstance().setLicensingState(101);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        themeSingletonsGone();
        return app;
    }

    /**
     * Hands a package broadcast to the receivers the manifest declares for its action, as Android
     * does (Robolectric registers manifest receivers without their data schemes).
     */
    public static void deliver(Application app, Intent intent) {
        for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(new Intent(intent.getAction()))) {
            r.onReceive(app, intent);
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The theme singletons hold the context of the app that made them; no zip themes yet. */
    public static void themeSingletonsGone() throws Exception {
        PackageContextResolver.baseDir = "/data/data/com.evrotia.goscreenlock.pro/GOLocker/ZipTheme/";
        setStatic(ThemeSkinManager.class, "instance", null);
        setStatic(ThemeManager.class, "sInstance", null);
        setStatic(com.evrotia.goscreenlock.theme.cache.ThemeManager.class, "instance", null);
    }

    /** Statics that a new process starts without (Robolectric runs all tests in one JVM). */
    public static void processEnd() throws Exception {
        themeSingletonsGone();
        setStatic(AppContextHolder.class, "instance", null);
        KeyguardSettings.sInstance = null;
    }

    public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
