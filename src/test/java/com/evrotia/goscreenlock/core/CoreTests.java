package com.evrotia.goscreenlock.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.evrotia.goscreenlock.keyguard.AppContextHolder;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.theme.ThemeSkinManager;
import com.evrotia.goscreenlock.util.DeviceUtil;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * The core tests' start: the app as the manifest's Application started it, past the licence gate
 * (the test sets the stored state itself) and with no network, so nothing is uploaded.
 */
final class CoreTests {

    private CoreTests() {
    }

    static Application licensedApp() throws Exception {
        Application app = freshStart();
        KeyguardSettings.getInstance().setLicensingState(101);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        setStatic(DeviceUtil.class, "telephonyManager", null);
        setStatic(DeviceUtil.class, "callInListener", null);
        return app;
    }

    /**
     * Hands a broadcast to the receivers the manifest declares for it, as Android does
     * (Robolectric's own delivery drops the manifest's data schemes, so PACKAGE_* finds none).
     */
    static void deliverToManifest(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (found.isEmpty()) {
            throw new AssertionError("no manifest receiver for " + intent);
        }
        for (ResolveInfo ri : found) {
            Class<?> cls;
            try {
                cls = Class.forName(ri.activityInfo.name);
            } catch (ClassNotFoundException e) {
                continue; // declared by an area whose code is not in the build yet
            }
            ((BroadcastReceiver) cls.getDeclaredConstructor().newInstance()).onReceive(app, intent);
        }
        idle();
    }

    /**
     * The app's start as in a new process. Robolectric runs every test class in one JVM, and the
     * lock hub and the settings are process-wide: left over from an earlier test they would stand
     * in for what this start makes. So they are dropped and the manifest's Application starts again.
     */
    static Application freshStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        processEnd();
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().commit();
        shadowOf(app).clearStartedServices();
        app.onCreate();
        return app;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drops the process-wide lock hub, settings and theme, so the next app start makes its own. */
    static void processEnd() throws Exception {
        setStatic(AppContextHolder.class, "instance", null);
        setStatic(ThemeSkinManager.class, "instance", null);
        KeyguardSettings.sInstance = null;
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
