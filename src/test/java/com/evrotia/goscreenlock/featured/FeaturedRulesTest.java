/*
 * Checks the rules behind the featured-theme jobs against the test server srv that TestApp.start
 * sets up: when ThemePushReceiver pushes, how the notification alarm and the notification follow
 * the group's time window, how paidthemes.xml is written and read, and how failed requests,
 * statistics counters and the usage upload behave. The helpers tick, fetch and goLauncher drive
 * the code directly. Tests share static and singleton state (LauncherDownloader.channelType,
 * KeyguardSettings, the LAST_PUSH preference), which each test sets itself before relying on it.
 */
package com.evrotia.goscreenlock.featured;

import static com.evrotia.goscreenlock.TestApp.*;
import static com.evrotia.goscreenlock.featured.FeaturedTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.ThemePushReceiver;
import com.evrotia.goscreenlock.theme.cache.FeaturedThemeLoader;
import com.evrotia.goscreenlock.theme.cache.PaidThemeParser;
import com.evrotia.goscreenlock.theme.cache.ThemeItem2;
import com.evrotia.goscreenlock.theme.cache.ThemeManager;
import com.evrotia.goscreenlock.theme.utils.ThemePaths;
import com.evrotia.goscreenlock.util.DeviceUtil;
import com.evrotia.goscreenlock.util.LauncherDownloader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import servers.StandInServer;

/** The rules and error paths that the featured, push and statistics jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeaturedRulesTest {
    /**
     * The preference holding the time of the last push. A value of 0 means no push has happened;
     * tests write it to move the 8-hour wait back.
     */
    private static final String LAST_PUSH = "THEME_PUSH_LAST_TIME";
    private StandInServer srv;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        srv = new StandInServer();
        app = start(srv);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Gives every test a one-theme list with stamp 60, so any push that asks the server gets
        // an answer.
        srv.setThemeGroup(1, group(60, false, 0, 0, element(srv, A, 0)));
    }

    @After
    public void tearDown() throws Exception {
        end(srv);
    }

    /** Channel 24, the channels' 3 days after install, no network and the 8 hours since the last push stop it. */
    @Test
    public void pushWaitsForChannelNetworkAndEightHours() throws Exception {
        // Each of the four ticks below is blocked by one condition in turn: channel 0, channel 24,
        // channel 13 installed less than 3 days ago, and no network. LAST_PUSH therefore stays 0.
        LauncherDownloader.channelType = 0; // without GO Launcher this build leaves the push to it
        tick();
        LauncherDownloader.channelType = 24;
        tick();
        LauncherDownloader.channelType = 13;
        // 72 hours minus one minute ago, which is just short of the 3-day wait.
        setFirstInstallDay(System.currentTimeMillis() - 72 * HOUR + 60000);
        tick();
        LauncherDownloader.channelType = 5;
        network(false);
        tick();
        assertEquals(0, prefs.getLong(LAST_PUSH, 0));

        network(true);
        tick();
        long pushed = prefs.getLong(LAST_PUSH, 0);
        assertTrue(pushed > 0);
        waitFor(() -> srv.themeRequests().size() == 1);
        // A second tick inside the 8 hours leaves the stored push time unchanged.
        tick();
        assertEquals(pushed, prefs.getLong(LAST_PUSH, 0));

        // Moving the stamp back exactly 8 hours is enough for the next tick to push, as the second
        // request shows.
        prefs.edit().putLong(LAST_PUSH, pushed - 8 * HOUR).commit();
        tick();
        waitFor(() -> srv.themeRequests().size() == 2);

        LauncherDownloader.channelType = 13;
        // One minute past 72 hours, so channel 13 is now allowed to push.
        setFirstInstallDay(System.currentTimeMillis() - 72 * HOUR - 60000);
        prefs.edit().putLong(LAST_PUSH, 0).commit();
        tick();
        waitFor(() -> srv.themeRequests().size() == 3);
    }

    /** An old GO Launcher (below 141) lets the push run; a newer one turns theme push off for good. */
    @Test
    public void goLauncherVersionDecidesThePush() throws Exception {
        // Version 140 is below 141, so the push runs and the push-theme setting stays on.
        goLauncher(140);
        tick();
        waitFor(() -> srv.themeRequests().size() == 1);
        assertTrue(KeyguardSettings.getInstance().isPushTheme());

        // LAST_PUSH is cleared so that only the launcher version can stop the next push.
        prefs.edit().putLong(LAST_PUSH, 0).commit();
        goLauncher(141);
        tick();
        assertFalse(KeyguardSettings.getInstance().isPushTheme());
        // With the launcher removed and an allowed channel set, the tick still does not push,
        // because the setting turned off by version 141 stays off.
        shadowOf(app.getPackageManager()).removePackage("com.gau.go.launcherex");
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(home(), "com.gau.go.launcherex");
        LauncherDownloader.channelType = 5;
        tick();
        assertEquals(0, prefs.getLong(LAST_PUSH, 0));
        settle();
        assertEquals(1, srv.themeRequests().size());
    }

    /**
     * The alarm waits for the group's start, or half the time left to its end, and none is set
     * without showMenu; the notification shows only inside the group's window.
     */
    @Test
    public void pushAlarmAndNotificationKeepToTheGroupsWindow() throws Exception {
        long now = System.currentTimeMillis();
        // showMenu false: no notification alarm is set.
        fetch(group(61, false, now - HOUR, now + HOUR, element(srv, A, 0)));
        assertNull(alarm(app, NOTIFY));
        // A window starting 2 hours ahead puts the alarm at its start.
        fetch(group(62, true, now + 2 * HOUR, now + 3 * HOUR, element(srv, A, 0)));
        waitFor(() -> alarm(app, NOTIFY) != null);
        assertEquals(now + 2 * HOUR, alarm(app, NOTIFY).triggerAtTime, 60000);
        // A window that has already ended puts the alarm at about the current time.
        fetch(group(63, true, now - 2 * HOUR, now - HOUR, element(srv, A, 0)));
        waitFor(() -> Math.abs(alarm(app, NOTIFY).triggerAtTime - now) < 60000);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A window not yet started, one already ended, and an intent with no window extras all
        // leave notification 2000 unshown.
        deliver(notifyIntent("early", now + HOUR, now + 2 * HOUR));
        deliver(notifyIntent("late", now - 2 * HOUR, now - HOUR));
        deliver(new Intent(NOTIFY));
        assertNull(shadowOf(nm).getNotification(2000));
        // With a null title inside the window, the title and text come from the
        // notification_theme_note string resources.
        deliver(notifyIntent(null, now - HOUR, now + HOUR));
        Notification note = shadowOf(nm).getNotification(2000);
        assertEquals(app.getString(R.string.notification_theme_notetitle),
                note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.notification_theme_notetext),
                note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** Counters add up while the statistics service refuses (isok 0) or there is no network; isok 1 clears them. */
    @Test
    public void statsCountersResetOnlyOnIsok1() throws Exception {
        long now = System.currentTimeMillis();
        srv.setStatsAccepted(false);
        deliver(notifyIntent("one", now - HOUR, now + HOUR));
        waitFor(() -> srv.statsPosts().size() == 1);
        deliver(notifyIntent("two", now - HOUR, now + HOUR));
        waitFor(() -> srv.statsPosts().size() == 2);
        // In the '#'-split rst, field 3 holds the show count, which is 2 after two refused posts.
        assertEquals("2", rst(1)[3]);

        // Without a network no post is made, but the show counter still goes up to 3.
        network(false);
        deliver(notifyIntent("three", now - HOUR, now + HOUR));
        settle();
        assertEquals(2, srv.statsPosts().size());
        assertEquals(3, counter(app, "show_times"));

        // A featured list that is saved counts a push and reports it.
        network(true);
        srv.setStatsAccepted(true);
        // Saving a list counts one push. The report then carries push count 1 in field 2 and show
        // count 3 in field 3, and the accepted post clears both counters.
        fetch(group(64, false, 0, 0, element(srv, A, 0)));
        waitFor(() -> srv.statsPosts().size() == 3);
        assertEquals("1 3", rst(2)[2] + " " + rst(2)[3]);
        waitFor(() -> counter(app, "show_times") == 0 && counter(app, "push_times") == 0);
    }

    /** The list the server sends is packed into paidthemes.xml and read back whole, text escaped. */
    @Test
    public void paidThemesFileKeepsEveryPackedField() throws Exception {
        // The name has an accented letter and the XML special characters <, & and ", so the check
        // shows the text is escaped on write and restored on read.
        JSONObject e = element(srv, B, 199).put("name", "Théme <b> & \"q\"").put("startTime", 7);
        e.getJSONArray("imagePaths").put(srv.url("/img/b2.png"));
        fetch(group(65, false, 0, 0, element(srv, A, 0), e));

        StringBuffer stamp = new StringBuffer();
        StringBuffer count = new StringBuffer();
        ArrayList<ThemeItem2> items = new ArrayList<>();
        PaidThemeParser.parse(app, paidThemes().getPath(), stamp, count, items, 1);
        // The stamp is 65 and the count field is 2, and two items are read back.
        assertEquals("65 2 2", stamp + " " + count + " " + items.size());
        ThemeItem2 b = items.get(1);
        assertEquals(Arrays.asList(B, B, "199", "Théme <b> & \"q\"", "md5-b.png", "true", "12", "7", "2"),
                Arrays.asList(b.getName(), b.getPackageName(), b.getTitle(), b.getSummary(), b.getCategory(),
                        String.valueOf(b.isEnabled()), String.valueOf(b.getIndex()), String.valueOf(b.getLevel()),
                        String.valueOf(b.getSortOrder())));
        assertEquals(Arrays.asList(srv.url("/img/b.png"), srv.url("/img/b2.png")), b.getTags());
        // The first group entry is the local path where the preview icon is stored.
        assertEquals(ThemePaths.themeRoot + "icon/b.png", b.getGroups().get(0));
        assertEquals("Evrotia & co", b.getProperties().get("author"));

        // A file cut short keeps what was read before the fault; a missing one adds nothing.
        String xml = new String(Files.readAllBytes(paidThemes().toPath()), "UTF-8");
        // The file is cut at the start of the second theme element, after the first </theme>. The
        // parser keeps that first item and drops the rest.
        Files.write(paidThemes().toPath(), xml.substring(0, xml.indexOf("<theme", xml.indexOf("</theme>"))).getBytes("UTF-8"));
        items.clear();
        PaidThemeParser.parse(app, paidThemes().getPath(), new StringBuffer(), new StringBuffer(), items, 1);
        assertEquals(1, items.size());
        // A missing file leaves the list empty and throws nothing.
        paidThemes().delete();
        items.clear();
        PaidThemeParser.parse(app, paidThemes().getPath(), new StringBuffer(), new StringBuffer(), items, 1);
        assertTrue(items.isEmpty());
    }

    /**
     * A failed list request, or an answer with nothing newer, leaves the cached list; the stamp is
     * sent only while that file exists; a preview image that can't be fetched leaves no file.
     */
    @Test
    public void failuresLeaveTheCachedListAndImages() throws Exception {
        fetch(group(66, false, 0, 0, element(srv, A, 0), element(srv, B, 0)));
        long written = paidThemes().lastModified();
        waitFor(() -> srv.statsPosts().size() == 1);
        // A null group makes the next request fail. The request after it gets stamp 66 again,
        // which is nothing newer. Neither rewrites the file or posts statistics, and the third
        // request still sends stamp 66.
        srv.setThemeGroup(1, null);
        new FeaturedThemeLoader(app).loadFeaturedThemes(new ArrayList());
        waitFor(() -> srv.themeRequests().size() == 2);
        srv.setThemeGroup(1, group(66, false, 0, 0, element(srv, A, 0)));
        new FeaturedThemeLoader(app).loadFeaturedThemes(new ArrayList());
        waitFor(() -> srv.themeRequests().size() == 3);
        settle();
        assertEquals("66", srv.themeRequests().get(2).get("timestamp"));
        assertEquals(written, paidThemes().lastModified());
        assertEquals(1, srv.statsPosts().size());

        // Only b.png is served. The callback for A never arrives, and no a.png or a.png.part file
        // is left behind.
        srv.putFile("/img/b.png", png(0xff3333cc));
        ThemeManager themes = ThemeManager.getInstance(app);
        assertEquals(2, themes.getPreviewCount());
        List<Object> got = new ArrayList<>();
        themes.requestPreviewDrawable(A, got::add);
        themes.requestPreviewDrawable(B, got::add);
        waitFor(() -> got.size() == 1);
        settle();
        assertNotNull(got.get(0));
        assertEquals(1, got.size());
        assertFalse(new File(ThemePaths.themeRoot + "icon/a.png").exists());
        assertFalse(new File(ThemePaths.themeRoot + "icon/a.png.part").exists());

        // With the cached file gone, the next list request sends timestamp 0.
        paidThemes().delete();
        new FeaturedThemeLoader(app).loadFeaturedThemes(new ArrayList());
        waitFor(() -> srv.themeRequests().size() == 5);
        assertEquals("0", srv.themeRequests().get(4).get("timestamp"));
    }

    /**
     * The usage line goes up once per 8 hours (sooner when forced or when the clock went back), needs
     * a network, and a refused post is tried again next time.
     */
    @Test
    public void usageUploadWaitsEightHoursAndForAnAcceptedPost() throws Exception {
        SharedPreferences upload = app.getSharedPreferences("upload", Context.MODE_PRIVATE);
        // The second call falls inside the 8 hours and posts nothing. The forced call posts
        // anyway, and so does a call made when upload_time lies in the future.
        DeviceUtil.uploadUsageData(app, false);
        DeviceUtil.uploadUsageData(app, false);
        assertEquals(1, srv.logPosts().size());
        DeviceUtil.uploadUsageData(app, true);
        assertEquals(2, srv.logPosts().size());
        upload.edit().putLong("upload_time", System.currentTimeMillis() + HOUR).commit();
        DeviceUtil.uploadUsageData(app, false);
        assertEquals(3, srv.logPosts().size());

        // The last upload is 9 hours back, so the wait has passed. Even so, a call without a
        // network and a post to the refused URL add no logged post, and upload_time stays old so
        // the next call tries again.
        upload.edit().putLong("upload_time", System.currentTimeMillis() - 9 * HOUR).commit();
        network(false);
        DeviceUtil.uploadUsageData(app, false);
        network(true);
        System.setProperty("goscreenlock.url.logger", srv.url("/refused"));
        DeviceUtil.uploadUsageData(app, false);
        assertEquals(3, srv.logPosts().size());
        assertTrue(upload.getLong("upload_time", 0) < System.currentTimeMillis() - 8 * HOUR);
    }

    /**
     * Calls onReceive directly on the test thread with a time-tick intent, instead of sending the
     * broadcast through the system.
     */
    private void tick() {
        new ThemePushReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_TICK));
    }

    /** The featured list as the push loads it, after the cached one is dropped; waits for the new file. */
    private void fetch(JSONObject group) throws Exception {
        // The cached file is deleted first so that the wait below can only end on the newly
        // written list. The request count is recorded so the wait needs a request made after this
        // call.
        srv.setThemeGroup(1, group);
        paidThemes().delete();
        int asked = srv.themeRequests().size();
        new FeaturedThemeLoader(app).loadFeaturedThemes(new ArrayList());
        waitFor(() -> srv.themeRequests().size() > asked && paidThemes().exists());
        settle();
    }

    private String[] rst(int post) throws Exception {
        return new JSONObject(srv.statsPosts().get(post)).getString("rst").split("#");
    }

    /**
     * Sets the singleton's field named firstInstallDay by reflection to place the install time.
     */
    private static void setFirstInstallDay(long time) {
        ReflectionHelpers.setField(KeyguardSettings.getInstance(), "firstInstallDay", time);
    }

    /** GO Launcher installed as a home screen, at that version. */
    private void goLauncher(int versionCode) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.gau.go.launcherex";
        pi.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(pi);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pi.packageName;
        ri.activityInfo.name = pi.packageName + ".Launcher";
        // Earlier resolve entries for the package are removed first, so calling this again leaves
        // only one home entry.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(home(), pi.packageName);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(home(), ri);
    }

    /**
     * The intent the home-screen resolve entries in goLauncher are registered under, and the one
     * used to remove them.
     */
    private static Intent home() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addCategory(Intent.CATEGORY_DEFAULT);
    }
}
