/*
 * Shared start, end and fixtures for the featured-theme tests. start wipes the named and default
 * preferences, rebuilds the KeyguardSettings singleton from them, runs TestApp.start, turns the
 * network on, points the app at the given StandInServer and deletes the theme root, so it must run
 * before a test builds JSON with element or reads paidThemes. end stops the server and resets the
 * shared statics. group and element build the featured list as the server sends it, and png builds
 * the image bytes it serves. alarm, counter and settle read back what the app scheduled or
 * counted, or wait for what it did.
 */
package com.evrotia.goscreenlock.featured;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.evrotia.goscreenlock.TestApp;
import com.evrotia.goscreenlock.keyguard.AppContextHolder;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.theme.utils.ThemePaths;
import com.evrotia.goscreenlock.util.LauncherDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import servers.StandInServer;

/** The featured tests' start, the theme server's data and the wait they share. */
final class FeaturedTests {
    static final String A = "com.example.featured.a";
    static final String B = "com.example.featured.b";
    static final String NOTIFY = "NOTIFY_NEW_LOCKER_THEME_ACTION";
    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    static final long HOUR = 3600000L;

    private FeaturedTests() {
    }

    /**
     * The app past the licence gate (TestApp.start), with settings as new, the app pointed at the
     * stand-in servers over Wi-Fi and no cached featured list.
     */
    static Application start(StandInServer srv) throws Exception {
        Application app = TestApp.app();
        for (String name : new String[] {"config", "featuredtheme_config", "upload"}) {
            app.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
        // Cleared after the named files, so both the named and the default preferences are empty
        // when the settings load below.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        // Dropping the singleton makes getInstance build a fresh one, and load then reads the
        // preferences just cleared; loading before clearing would keep the previous test's values.
        KeyguardSettings.sInstance = null;
        KeyguardSettings.getInstance().load(app);
        TestApp.start(101);
        TestApp.clear(AppContextHolder.class, "instance");
        // Reset here and again in end, so a test that changes the channel leaves none of it to the
        // next.
        LauncherDownloader.channelType = 0;
        TestApp.network(true);
        srv.pointAppAtThis();
        // Removes the cached featured list with everything else under the theme root, paidThemes
        // included.
        delete(new File(ThemePaths.themeRoot));
        return app;
    }

    static void end(StandInServer srv) {
        srv.stop();
        LauncherDownloader.channelType = 0;
        TestApp.processEnd();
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
        // The image name is the last dot-separated part of the id: for A, lastIndexOf finds the
        // dot before "a", giving "a.png"; an id with no dot gives -1 + 1 = 0, so the whole id is
        // used.
        String image = id.substring(id.lastIndexOf('.') + 1) + ".png";
        return new JSONObject().put("themeId", id).put("packageName", id).put("name", "Theme " + image)
                .put("price", price).put("rank", 4).put("md5", "md5-" + image).put("downloadCount", 12)
                .put("imagePaths", new JSONArray().put(srv.url("/img/" + image)))
                .put("extras", new JSONObject().put("author", "Evrotia & co"));
    }

    static byte[] png(int color) {
        // A small 6 × 4 bitmap in one colour, so calls with different colours give images that can
        // be told apart.
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static File paidThemes() {
        // Plain concatenation, so themeRoot is taken to end with a separator.
        return new File(ThemePaths.themeRoot + "paidthemes.xml");
    }

    /** The alarm whose broadcast has this action, or null. */
    static ScheduledAlarm alarm(Context app, String action) {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            // Alarms without a PendingIntent have no operation and are skipped; the first alarm
            // whose saved intent has the action wins.
            if (a.operation != null && action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                return a;
            }
        }
        return null;
    }

    static int counter(Context app, String name) {
        // Gives 0 when the counter was never written.
        return PreferenceManager.getDefaultSharedPreferences(app).getInt(name, 0);
    }

    static Intent notifyIntent(String content, long start, long end) {
        // The extra keys must match the ones the app reads character for character, so they stay
        // spelled as here.
        return new Intent(NOTIFY).putExtra("NOTIFY_NEW_LOCKER_THEME_CONTENT", content)
                .putExtra("NOTIFY_NEW_LOCKER_THEME_STARTIME", start)
                .putExtra("NOTIFY_NEW_LOCKER_THEME_ENDtIME", end);
    }

    /** Gives the app's worker threads time to do what they should not (for checks that nothing came). */
    static void settle() throws Exception {
        // Fifteen rounds of running the main looper and sleeping 20 ms give worker threads at
        // least 300 ms to post anything back.
        for (int i = 0; i < 15; i++) {
            TestApp.idle();
            Thread.sleep(20);
        }
    }

    private static void delete(File f) {
        // listFiles gives null for a plain file or a missing path, so the loop is skipped and only
        // f itself is deleted; children go first because a directory must be empty to be deleted.
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        f.delete();
    }
}
