package com.evrotia.goscreenlock.featured;

import static com.evrotia.goscreenlock.TestApp.*;
import static com.evrotia.goscreenlock.featured.FeaturedTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.service.KeyguardService;
import com.evrotia.goscreenlock.theme.mythemes.MyThemes;
import com.evrotia.goscreenlock.theme.utils.ThemePaths;
import com.evrotia.goscreenlock.util.LauncherDownloader;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import servers.StandInServer;

/** One test per job of issue 9, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeaturedJobsTest {
    private StandInServer srv;
    private Application app;

    @Before
    public void setUp() throws Exception {
        srv = new StandInServer();
        app = start(srv);
    }

    @After
    public void tearDown() throws Exception {
        end(srv);
    }

    /**
     * Job 1: My Themes' featured tab asks the theme server, caches the list in paidthemes.xml and
     * shows it with the preview images; a tap opens the theme's store page.
     */
    @Test
    public void featuredTabShowsTheServersThemesWithPreviews() throws Exception {
        srv.setThemeGroup(1, group(50, false, 0, 0, element(srv, A, 0), element(srv, B, 199)));
        srv.putFile("/img/a.png", png(0xffcc3333));
        srv.putFile("/img/b.png", png(0xff3333cc));
        MyThemes my = Robolectric.buildActivity(MyThemes.class,
                new Intent(app, MyThemes.class).putExtra("NO_GUIDE_VIEW", "NO_GUIDE_VIEW")).setup().get();
        waitFor(() -> paidThemes().exists());
        Map<String, String> request = srv.themeRequests().get(0);
        assertEquals("6/1/0/0", request.get("appuid") + "/" + request.get("ty") + "/" + request.get("tab") + "/"
                + request.get("timestamp"));
        assertTrue(request.get("owns"), request.get("owns").startsWith("default,com.evrotia.goscreenlock.theme.random,"));

        // The list shows on the next load of the tab: when My Themes comes back.
        my.markPendingRefresh();
        new Instrumentation().callActivityOnResume(my);
        waitFor(() -> thumb(cell(my, A)) != null && thumb(cell(my, B)) != null);
        assertEquals(0xffcc3333, thumb(cell(my, A)).getBitmap().getPixel(1, 1));
        assertTrue(new File(ThemePaths.themeRoot + "icon/b.png").isFile());
        assertEquals("50", srv.themeRequests().get(1).get("timestamp"));

        cell(my, B).performClick();
        Intent market = shadowOf(my).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + B), market.getData());
    }

    /**
     * Job 2: on the time tick the push loads the list and sets the alarm; at its time notification
     * 2000 appears, which opens My Themes on the featured themes.
     */
    @Test
    public void timeTickPushesTheFeaturedThemesAsANotification() throws Exception {
        LauncherDownloader.channelType = 5;
        long now = System.currentTimeMillis();
        srv.setThemeGroup(1, group(60, true, now - HOUR, now + HOUR, element(srv, A, 0)));
        srv.putFile("/img/a.png", png(0xffcc3333));
        Robolectric.buildService(KeyguardService.class).create();

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitFor(() -> alarm(app, NOTIFY) != null);
        ScheduledAlarm alarm = alarm(app, NOTIFY);
        // Half the time left to the end of the group's window.
        assertEquals(now + HOUR / 2, alarm.triggerAtTime, 60000);
        assertEquals(1, srv.themeRequests().size());
        assertTrue(paidThemes().exists());

        deliver(shadowOf(alarm.operation).getSavedIntent());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification note = shadowOf(nm).getNotification(2000);
        assertEquals("Two new lock themes", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent open = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(MyThemes.class.getName(), open.getComponent().getClassName());

        MyThemes my = Robolectric.buildActivity(MyThemes.class, open).setup().get();
        assertEquals(app.getResources().getColor(R.color.theme_tab_focus),
                ((TextView) my.findViewById(R.id.featured_theme_text)).getCurrentTextColor());
        waitFor(() -> thumb(cell(my, A)) != null);
        assertEquals(1, counter(app, "click_times"));
    }

    /**
     * Job 3: the lock service uploads the usage line at its start and sets the 8-hour alarm; when the
     * alarm comes 8 hours later the line goes up again.
     */
    @Test
    public void usageLineIsUploadedAtStartAndEvery8Hours() throws Exception {
        Robolectric.buildService(KeyguardService.class).create();
        waitFor(() -> srv.logPosts().size() == 1 && alarm(app, "golock.intent.action.AUTO_UPLOAD") != null);
        assertFalse(srv.logPosts().get(0).isEmpty());
        ScheduledAlarm alarm = alarm(app, "golock.intent.action.AUTO_UPLOAD");
        assertEquals(8 * HOUR, alarm.interval);
        long uploaded = app.getSharedPreferences("upload", Context.MODE_PRIVATE).getLong("upload_time", 0);
        assertEquals(System.currentTimeMillis(), uploaded, 60000);

        app.getSharedPreferences("upload", Context.MODE_PRIVATE).edit()
                .putLong("upload_time", uploaded - 8 * HOUR).commit();
        alarm.operation.send();
        waitFor(() -> srv.logPosts().size() == 2);
    }

    /**
     * Job 4: the notification counts a show and reports it to the statistics service with the
     * device's head; the service's isok 1 resets the counters.
     */
    @Test
    public void shownPushIsCountedAndReported() throws Exception {
        long now = System.currentTimeMillis();
        deliver(notifyIntent("Two new lock themes", now - HOUR, now + HOUR));
        waitFor(() -> srv.statsPosts().size() == 1);
        JSONObject post = new JSONObject(srv.statsPosts().get(0));
        JSONObject head = post.getJSONObject("phead");
        for (String key : new String[] {"launcherid", "vps", "channel", "lang", "cversion", "vcode"}) {
            assertTrue(key, head.has(key));
        }
        String[] rst = post.getString("rst").split("#");
        assertEquals("178 0 1 2 0", rst[1] + " " + rst[2] + " " + rst[3] + " " + rst[4] + " " + rst[5]);
        waitFor(() -> counter(app, "show_times") == 0);
    }
}
