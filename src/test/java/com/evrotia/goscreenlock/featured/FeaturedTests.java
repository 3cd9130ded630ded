package com.evrotia.goscreenlock.featured;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.evrotia.goscreenlock.keyguard.AppContextHolder;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.theme.ThemeSkinManager;
import com.evrotia.goscreenlock.theme.mythemes.MyThemes;
import com.evrotia.goscreenlock.theme.utils.ThemePaths;
import com.evrotia.goscreenlock.util.LauncherDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import servers.StandInServer;

/** The featured tests' start, the theme server's data and the waits they share. */
final class FeaturedTests {
    static final String A = "com.example.featured.a";
    static final String B = "com.example.featured.b";
    static final String NOTIFY = "NOTIFY_NEW_LOCKER_THEME_ACTION";
    static final long HOUR = 3600000L;

    private FeaturedTests() {
    }

    /**
     * The app past the licence gate (the test sets the stored state), with settings as new, the
     * app pointed at the stand-in servers, no cached featured list and theme caches of a new process.
     */
    static Application start(StandInServer srv) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String name : new String[] {"config", "featuredtheme_config", "upload"}) {
            app.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        KeyguardSettings.sInstance = null;
        KeyguardSettings.getInstance().load(app);
        KeyguardSettings.getInstance().setLicensingState(101);
        LauncherDownloader.channelType = 0;
        network(app, true);
        srv.pointAppAtThis();
        delete(new File(ThemePaths.themeRoot));
        themeCachesGone();
        return app;
    }

    static void themeCachesGone() throws Exception {
        setStatic(com.evrotia.goscreenlock.theme.cache.ThemeManager.class, "instance", null);
        setStatic(com.evrotia.goscreenlock.theme.ThemeManager.class, "sInstance", null);
        setStatic(ThemeSkinManager.class, "instance", null);
        setStatic(AppContextHolder.class, "instance", null);
        MyThemes.instance = null;
    }

    static void end(StandInServer srv) throws Exception {
        srv.stop();
        LauncherDownloader.channelType = 0;
        themeCachesGone();
    }

    /** Wi-Fi up or no network at all; each network has its type name, as on a phone. */
    static void network(Context app, boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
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

    /** A group of the featured list as the theme server sends it. */
    static JSONObject group(long stamp, boolean showMenu, long start, long end, JSONObject... elements)
            throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject e : elements) {
            list.put(e);
        }
        return new JSONObject().put("stamp", stamp).put("showMenu", showMenu).put("startTime", start)
                .put("endTime", end).put("content", "Two new lock themes").put("elements", list);
    }

    /** A featured theme whose preview image the server serves at /img/NAME.png. */
    static JSONObject element(StandInServer srv, String id, int price) throws Exception {
        String image = id.substring(id.lastIndexOf('.') + 1) + ".png";
        return new JSONObject().put("themeId", id).put("packageName", id).put("name", "Theme " + image)
                .put("price", price).put("rank", 4).put("md5", "md5-" + image).put("downloadCount", 12)
                .put("imagePaths", new JSONArray().put(srv.url("/img/" + image)))
                .put("extras", new JSONObject().put("author", "Evrotia & co"));
    }

    static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static File paidThemes() {
        return new File(ThemePaths.themeRoot + "paidthemes.xml");
    }

    /** The alarm whose broadcast has this action, or null. */
    static ScheduledAlarm alarm(Context app, String action) {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (a.operation != null && action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                return a;
            }
        }
        return null;
    }

    static int counter(Context app, String name) {
        return PreferenceManager.getDefaultSharedPreferences(app).getInt(name, 0);
    }

    static Intent notifyIntent(String content, long start, long end) {
        return new Intent(NOTIFY).putExtra("NOTIFY_NEW_LOCKER_THEME_CONTENT", content)
                .putExtra("NOTIFY_NEW_LOCKER_THEME_STARTIME", start)
                .putExtra("NOTIFY_NEW_LOCKER_THEME_ENDtIME", end);
    }

    /**
     * Hands a broadcast to the receivers the manifest declares for it, as Android does (Robolectric
     * delivers only to the receivers the code registers).
     */
    static void deliverToManifest(Context app, Intent intent) throws Exception {
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (found.isEmpty()) {
            throw new AssertionError("no manifest receiver for " + intent);
        }
        for (ResolveInfo ri : found) {
            ((BroadcastReceiver) Class.forName(ri.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(app, intent);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds, waiting for the app's worker threads too. */
    static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Gives the app's worker threads time to do what they should not (for checks that nothing came). */
    static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        f.delete();
    }
}
