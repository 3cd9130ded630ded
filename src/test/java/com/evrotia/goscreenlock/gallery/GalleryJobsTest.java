/*
 * UI tests that each drive one gallery job on the theme package gallerytheme through Robolectric
 * activities. Each test starts the app with TestApp.start, installs its themes, then reaches the
 * screen under test through openDetail, which goes launcher, My Themes, installed tab, cell,
 * detail, or by starting an activity from the intent the previous screen queued. Results are
 * checked on views, on KeyguardSettings, on broadcasts and on the golock.db database, with helpers
 * such as start, settle, later, text, tap and shot taken from GalleryTests. Native graphics mode
 * gives bitmaps real pixels, which the thumbnail colour check needs.
 */
package com.evrotia.goscreenlock.gallery;

import static com.evrotia.goscreenlock.TestApp.cell;
import static com.evrotia.goscreenlock.TestApp.find;
import static com.evrotia.goscreenlock.TestApp.idle;
import static com.evrotia.goscreenlock.TestApp.thumb;
import static com.evrotia.goscreenlock.TestApp.waitFor;
import static com.evrotia.goscreenlock.gallery.GalleryTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evrotia.goscreenlock.TestApp;
import com.evrotia.goscreenlock.TestThemes;
import com.evrotia.goscreenlock.activity.RandomThemeSetActivity;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.ThemeInfo;
import com.evrotia.goscreenlock.theme.ThemeSkinManager;
import com.evrotia.goscreenlock.theme.mythemes.AppList;
import com.evrotia.goscreenlock.theme.mythemes.ContentScreenIndicator;
import com.evrotia.goscreenlock.theme.mythemes.GoLockDatabaseHelper;
import com.evrotia.goscreenlock.theme.mythemes.ItemThemeView;
import com.evrotia.goscreenlock.theme.mythemes.MyThemes;
import com.evrotia.goscreenlock.theme.mythemes.ThemeDetailActivity;
import com.evrotia.goscreenlock.theme.mythemes.ThemeDetailScan;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One test per gallery job, from the launcher activity on, on the theme package gallerytheme. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = OldTargetToast.class)
public class GalleryJobsTest {

    @After
    public void tearDown() throws Exception {
        // Runs after every test, pass or fail, so the process teardown is not skipped when an
        // assertion throws.
        TestApp.processEnd();
    }

    /** Job 1: the launcher opens My Themes; after the guide, the featured tab, then the installed themes. */
    @Test
    public void launcherOpensMyThemesWithTheInstalledThemes() throws Exception {
        Application app = TestApp.start(101);
        // Both themes are installed before My Themes opens, so its first load lists them.
        String pkg = TestThemes.install("gallerytheme", 1);
        TestThemes.zip("tcgetjar");
        MyThemes my = startFromLauncher(app);

        // A first open shows the guide; its apply-theme button removes it and counts one
        // lock-home-key pop.
        assertNotNull(my.findViewById(R.id.guide_point));
        my.findViewById(R.id.guide_apply_theme).performClick();
        assertNull(my.findViewById(R.id.guide_point));
        assertEquals(1, KeyguardSettings.getInstance().getLockHomeKeyPopCount());
        // Before the installed tab is picked, the Featured title is expected in opaque white.
        assertEquals(0xFFFFFFFF, text(my.getWindow().getDecorView(), "Featured").getCurrentTextColor());

        my.findViewById(R.id.installed_layout).performClick();
        // Thumbnails load off the main thread, so the test waits for the gallery cell's image
        // before reading the list.
        waitFor(() -> thumb(cell(my, pkg)) != null);
        settle(my);
        // Sized for the four expected cells: a fifth cell overflows the array and fails the test,
        // and fewer leave nulls that fail the list comparison below.
        String[] names = new String[4];
        int i = 0;
        for (ItemThemeView cell : find(my.getWindow().getDecorView(), ItemThemeView.class)) {
            assertTrue(cell.isShown());
            names[i++] = ((android.widget.TextView) cell.findViewById(R.id.theme_name)).getText().toString();
        }
        assertEquals(Arrays.asList("Default", "Random", "Gallery", "Jar"), Arrays.asList(names));
        // Reads the top-left pixel of the loaded thumbnail, which needs the native graphics mode
        // set on the class.
        assertEquals(0xFF8E24AA, thumb(cell(my, pkg)).getBitmap().getPixel(0, 0));
        shot(my, "1-mythemes");

        // a zip theme that its loader cannot read opens an empty detail screen
        cell(my, "com.evrotia.goscreenlock.theme.tcgetjar").performClick();
        // The cell click only queues an intent; start builds the detail activity from it.
        ThemeDetailActivity detail = start(ThemeDetailActivity.class, shadowOf(my).getNextStartedActivity());
        assertNull(detail.findViewById(R.id.theme_detail));
    }

    /** Job 2: a theme opens its detail screen: previews page by page, and the info page from the menu. */
    @Test
    public void themeOpensItsDetailWithPreviewsAndInfo() throws Exception {
        Application app = TestApp.start(101);
        String pkg = TestThemes.install("gallerytheme", 1);
        ThemeDetailActivity detail = openDetail(app, pkg);

        ThemeDetailScan pages = (ThemeDetailScan) detail.findViewById(R.id.theme_detail_image);
        ContentScreenIndicator dots = (ContentScreenIndicator) detail.findViewById(R.id.indicator);
        // The theme has two previews, so the scan holds two pages and the indicator one dot per
        // page.
        assertEquals(2, pages.getCount());
        assertEquals(2, dots.getChildCount());
        shot(detail, "2-detail");
        // A drag of 300 pixels to the left, which moves the scan on by one page.
        swipeLeft(pages);
        settle(detail);
        assertEquals(1, pages.getCurrentIndex());
        // Page 1 at a scroll of 480 means one page is 480 pixels wide: index 1 × 480.
        assertEquals(480, pages.getScrollX());
        // The dot for the page now shown uses the light-bar drawable.
        assertEquals(R.drawable.setting_dotindicator_lightbar, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());

        menu(app, detail, "Info");
        // The info text must match exactly, including the literal "null" after Feedback and Blog
        // and the trailing newline.
        assertNotNull(text(detail.getWindow().getDecorView(), "Version: 1.1\n\nDeveloper: Bo\n\nFeedback: null\n\nBlog: null\n"));
        // Opening the info page hides the preview pages.
        assertFalse(pages.isShown());
        shot(detail, "2-detail-info");
    }

    /**
     * Job 3: with the licence refused (102), the default theme applies and the lock screen uses it;
     * another theme is refused by the licence dialog and stays unapplied.
     */
    @Test
    public void applyUsesDefaultAndTheLicenceRefusesOthers() throws Exception {
        Application app = TestApp.start(102);
        String pkg = TestThemes.install("gallerytheme", 1);
        // The gallery theme is selected first, so the later check for "default" proves that the
        // apply changed the selection.
        KeyguardSettings.getInstance().setThemeSelect(pkg);

        ThemeDetailActivity detail = openDetail(app, pkg);
        later();
        detail.findViewById(R.id.theme_apply).performClick();
        Dialog licence = ShadowDialog.getLatestDialog();
        assertTrue(licence.isShowing());
        // The licence dialog cannot be dismissed with back, and the detail screen stays open, so
        // the theme is not applied.
        assertFalse(shadowOf(licence).isCancelable());
        assertFalse(detail.isFinishing());

        // A second detail screen, again reached through the launcher, now for the built-in default
        // theme.
        detail = openDetail(app, "default");
        later();
        detail.findViewById(R.id.theme_apply).performClick();
        assertEquals("Theme applied", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        assertEquals("default", KeyguardSettings.getInstance().getThemeSelect());
        assertEquals("default", ThemeSkinManager.getInstance(app).getCurrentTheme().getPackageName());
        // Finds the first apply-result broadcast and expects result 0; -1 is the fallback when the
        // extra is missing, and a missing broadcast makes get() throw, failing the test.
        assertEquals(0, shadowOf(app).getBroadcastIntents().stream()
                .filter(b -> "com.evrotia.goscreenlock.widgit.APPLYTHEMERESULT".equals(b.getAction()))
                .findFirst().get().getIntExtra("apply_theme_result_key", -1));
    }

    /** Job 4: the menu deletes a theme (the package uninstall), and share offers the theme to other apps. */
    @Test
    public void detailDeletesAndSharesATheme() throws Exception {
        Application app = TestApp.start(101);
        String pkg = TestThemes.install("gallerytheme", 1);
        ThemeDetailActivity detail = openDetail(app, pkg);

        tap(detail.findViewById(R.id.theme_content_share));
        // Share hands the theme to a chooser rather than to a fixed app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());

        menu(app, detail, "Delete");
        Intent delete = shadowOf(detail).getNextStartedActivity();
        // Delete asks the system to uninstall the theme's package, named by a package: URI, and
        // closes the detail screen.
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + pkg, delete.getDataString());
        assertTrue(detail.isFinishing());
    }

    /**
     * Job 5: the random theme's grid picks themes, its set screen the interval, and its result 2002
     * applies the random theme with the picked themes.
     */
    @Test
    public void randomThemePicksThemesAndInterval() throws Exception {
        Application app = TestApp.start(101);
        String pkg = TestThemes.install("gallerytheme", 1);
        ThemeDetailActivity detail = openDetail(app, ThemeInfo.RANDOM_THEME_PACKAGE);
        // Exactly two cells are expected, default and gallerytheme, since the random theme leaves
        // itself out of its own grid.
        waitFor(() -> find(detail.getWindow().getDecorView(), ItemThemeView.class).size() == 2);
        ItemThemeView gallery = null;
        for (ItemThemeView cell : find(detail.getWindow().getDecorView(), ItemThemeView.class)) {
            assertFalse(ThemeInfo.RANDOM_THEME_PACKAGE.equals(cell.getThemeId()));
            // Keeps the gallery theme's cell; if none matches, gallery stays null and the checks
            // below throw.
            gallery = pkg.equals(cell.getThemeId()) ? cell : gallery;
        }
        // The default theme starts picked and the new one does not; a click toggles it on.
        assertTrue(cell(detail, "default").isRandomSelected());
        assertFalse(gallery.isRandomSelected());
        gallery.performClick();
        assertTrue(gallery.isRandomSelected());
        shot(detail, "5-random");

        later();
        detail.findViewById(R.id.theme_set).performClick();
        Intent set = shadowOf(detail).getNextStartedActivityForResult().intent;
        RandomThemeSetActivity interval = start(RandomThemeSetActivity.class, set);
        ListView list = (ListView) interval.findViewById(R.id.intent_list);
        // Builds row 3 of the interval list and clicks it; the saved random type is then 3.
        list.getAdapter().getView(3, null, list).performClick();
        interval.findViewById(R.id.theme_save).performClick();
        // The set screen answers 2002 on save.
        assertEquals(2002, shadowOf(interval).getResultCode());
        assertEquals(3, KeyguardSettings.getInstance().getRandomType());

        // Hands the 2002 result back to the detail screen with the intent it started, which makes
        // the random theme the selection with both picked themes as its list; the set comparison
        // ignores their order.
        shadowOf(detail).receiveResult(set, 2002, null);
        assertEquals(ThemeInfo.RANDOM_THEME_PACKAGE, KeyguardSettings.getInstance().getThemeSelect());
        assertEquals(new HashSet<>(Arrays.asList("default", pkg)),
                new HashSet<>(KeyguardSettings.getInstance().getThemeRandomList()));
    }

    /**
     * Job 6: the shortcut slots of a scripted theme: a slot takes an app from the app list and is
     * saved to golock.db table tbgallerytheme, where the lock screen reads it; reset drops the table.
     */
    @Test
    public void shortcutSlotTakesAnAppAndResetDropsIt() throws Exception {
        Application app = TestApp.start(101);
        String pkg = TestThemes.install("gallerytheme", 1);
        // Installed with a launcher entry so that the app list shows it.
        String sms = TestApp.installApp("com.example.sms", "Texts",
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // an app's icon on this host is often an adaptive icon, not a BitmapDrawable
        shadowOf(app.getPackageManager()).addDrawableResolution(sms, R.drawable.icon,
                new AdaptiveIconDrawable(new ColorDrawable(Color.BLUE), new ColorDrawable(Color.WHITE)));
        ThemeDetailActivity detail = openDetail(app, pkg);

        later();
        detail.findViewById(R.id.theme_set).performClick();
        // On a theme with shortcut slots the set button opens a popup of slots instead of a new
        // screen.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView slots = (ListView) popup.getContentView().findViewById(R.id.intent_list);
        // Three slots; the test works on row 1, whose label before any pick is the sms_label
        // string.
        assertEquals(3, slots.getAdapter().getCount());
        slots.getAdapter().getView(1, null, slots).performClick();
        // The slot click starts AppList for a result.
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(AppList.class.getName(), pick.getComponent().getClassName());

        AppList apps = start(AppList.class, pick);
        ListView list = apps.getListView();
        // The app list fills its adapter off the main thread.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int row = 0;
        // Scans to the SMS app's row; if it is absent, getItem runs past the end and the test
        // fails.
        while (!sms.equals(((android.content.pm.ResolveInfo) list.getAdapter().getItem(row)).activityInfo.packageName)) {
            row++;
        }
        list.getAdapter().getView(row, null, list).performClick();
        // Picking a row closes the list with RESULT_OK.
        assertTrue(apps.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(apps).getResultCode());

        // Passes the list's result intent to the detail screen, which stores the pick in
        // golock.db.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(apps).getResultIntent());
        SQLiteDatabase db = new GoLockDatabaseHelper(app).getReadableDatabase();
        // The test expects the pick made on slot row 1 under id 1 in the table named after the
        // theme.
        Cursor saved = db.query("tbgallerytheme", new String[] {"action", "label", "className", "packageName", "icon"},
                "id = 1", null, null, null, null);
        assertTrue(saved.moveToFirst());
        assertEquals(Arrays.asList("sms", "Texts", sms + ".Main", sms),
                Arrays.asList(saved.getString(0), saved.getString(1), saved.getString(2), saved.getString(3)));
        // A non-empty icon blob shows the adaptive icon was still turned into bytes.
        assertTrue(saved.getBlob(4).length > 0);
        saved.close();
        // A freshly built slot row now carries the picked app's label.
        assertEquals("Texts", label(slots, 1));

        popup.getContentView().findViewById(R.id.theme_reset).performClick();
        // Reset drops the table itself: no sqlite_master entry by that name remains.
        assertEquals(0, db.query("sqlite_master", null, "name = 'tbgallerytheme'", null, null, null, null).getCount());
        // With the table gone, slot 1 falls back to its default label.
        assertEquals(app.getString(R.string.sms_label), label(slots, 1));
        db.close();
    }

    /** My Themes from the launcher, its installed tab, and a tap on the theme's cell. */
    public static ThemeDetailActivity openDetail(Application app, String pkg) throws Exception {
        MyThemes my = startFromLauncher(app);
        // The guide shows only on some opens, so it is dismissed only when present.
        if (my.findViewById(R.id.guide_point) != null) {
            my.findViewById(R.id.guide_apply_theme).performClick();
        }
        my.findViewById(R.id.installed_layout).performClick();
        // The installed list loads off the main thread; the cell must exist and the screen settle
        // before the click.
        waitFor(() -> cell(my, pkg) != null);
        settle(my);
        cell(my, pkg).performClick();
        Intent intent = shadowOf(my).getNextStartedActivity();
        ThemeDetailActivity detail = start(ThemeDetailActivity.class, intent);
        settle(detail);
        return detail;
    }

    static String label(ListView slots, int row) {
        // Builds a new row view with none to reuse, so the label reflects the adapter's current
        // data rather than a row on screen.
        View view = slots.getAdapter().getView(row, null, slots);
        return ((android.widget.TextView) view.findViewById(R.id.intent_label)).getText().toString();
    }

    /** The title's menu button, then the item with that text. */
    static void menu(Application app, Activity detail, String item) {
        tap(detail.findViewById(R.id.theme_info_button));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        text(popup.getContentView(), item).performClick();
        // Runs work the menu item posted, so the caller sees its effect.
        idle();
    }

    static void swipeLeft(View pages) {
        // All four events share the down time t and come 20 ms apart; x goes 400, 300, 150, 100 at
        // a fixed y of 300, a 300-pixel drag to the left over 60 ms.
        long t = SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 300, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 150, 300, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 300, 0));
    }
}
