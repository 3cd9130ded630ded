/*
 * Robolectric tests of the rules behind the gallery's jobs: update prompts and the in-use notice
 * on apply, refused deletes, the set button's layout, the random grid's refusals, AppList's
 * filters, My Themes' intent extras and reload, and the featured tab's market link. Unlike
 * GalleryJobsTest.openDetail, the detail helper here starts ThemeDetailActivity straight from an
 * intent that carries the package, skipping My Themes. apply, rows and inUse wrap the click, wait
 * and view-reading steps the tests repeat. tearDown ends the process state after each test.
 */
package com.evrotia.goscreenlock.gallery;

import static com.evrotia.goscreenlock.TestApp.cell;
import static com.evrotia.goscreenlock.TestApp.idle;
import static com.evrotia.goscreenlock.TestApp.waitFor;
import static com.evrotia.goscreenlock.gallery.GalleryJobsTest.menu;
import static com.evrotia.goscreenlock.gallery.GalleryTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.evrotia.goscreenlock.TestApp;
import com.evrotia.goscreenlock.TestThemes;
import com.evrotia.goscreenlock.activity.LockScreenLockHomeActivity;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.ThemeInfo;
import com.evrotia.goscreenlock.theme.mythemes.AppList;
import com.evrotia.goscreenlock.theme.mythemes.ItemThemeView;
import com.evrotia.goscreenlock.theme.mythemes.MyThemes;
import com.evrotia.goscreenlock.theme.mythemes.ThemeDetailActivity;
import com.evrotia.goscreenlock.theme.utils.ThemePaths;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths the gallery's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OldTargetToast.class)
public class GalleryRulesTest {

    @After
    public void tearDown() throws Exception {
        TestApp.processEnd();
    }

    /** Apply: a theme too old (code 1) or too new (code 2) gets its update prompt; the theme in use a notice. */
    @Test
    public void applyPromptsUpdatesAndTellsTheThemeInUse() throws Exception {
        Application app = TestApp.start(101);
        String old = TestThemes.install("tcold", 1);
        String newer = TestThemes.install("tcnew", 1);

        apply(detail(old));
        // The latest dialog is the update prompt, and its message tells which update applies.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.theme_updata_info), shadowOf(prompt).getMessage());
        // The positive button opens the market page of the old theme's package in the Google Play
        // app.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + old), market.getData());
        assertEquals("com.android.vending", market.getPackage());

        // A theme too new gets the update_locker_info message instead.
        apply(detail(newer));
        assertEquals(app.getString(R.string.update_locker_info),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());

        // With the old theme selected, applying default succeeds and closes the screen; default is
        // then in use, so a second apply only shows a toast.
        KeyguardSettings.getInstance().setThemeSelect(old);
        ThemeDetailActivity def = detail("default");
        apply(def);
        assertTrue(def.isFinishing());
        apply(detail("default"));
        assertEquals("This theme is already in use", ShadowToast.getTextOfLatestToast());
    }

    /** Delete: the default and the random theme are built in, and the theme in use stays. */
    @Test
    public void deleteRefusesBuiltInThemesAndTheThemeInUse() throws Exception {
        Application app = TestApp.start(101);
        String pkg = TestThemes.install("gallerytheme", 1);
        // Each case pairs a theme with the toast its delete must show.
        String[][] cases = {{"default", "The default theme cannot be deleted"},
                {ThemeInfo.RANDOM_THEME_PACKAGE, "The random theme cannot be deleted"},
                {pkg, "The theme in use cannot be deleted"}};
        // Selecting the gallery theme makes it the one in use for the third case.
        KeyguardSettings.getInstance().setThemeSelect(pkg);
        for (String[] c : cases) {
            ThemeDetailActivity detail = detail(c[0]);
            menu(app, detail, "Delete");
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            // A refused delete keeps the screen open and starts no uninstall.
            assertFalse(detail.isFinishing());
            assertNull(shadowOf(detail).getNextStartedActivity());
        }
    }

    /**
     * The set button follows the theme's shortcut slots: a theme without them hides it and centres
     * apply; the default theme has no slots in this app, and its set button leaves the screen as it is.
     */
    @Test
    public void setButtonFollowsTheShortcutSlots() throws Exception {
        Application app = TestApp.start(101);
        String plain = TestThemes.install("tcsample", 1);
        ThemeDetailActivity detail = detail(plain);
        // A theme without slots hides the set button.
        assertEquals(View.GONE, detail.findViewById(R.id.theme_set).getVisibility());
        // getRules is indexed by rule verb and 0 means the rule is unset, so apply has lost its
        // right alignment and gained horizontal centring.
        int[] rules = ((android.widget.RelativeLayout.LayoutParams) detail.findViewById(R.id.theme_apply)
                .getLayoutParams()).getRules();
        assertEquals(0, rules[android.widget.RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertTrue(rules[android.widget.RelativeLayout.CENTER_HORIZONTAL] != 0);

        ThemeDetailActivity def = detail("default");
        // Counts the children of the detail view's parent, to show later that the set click added
        // no view.
        ViewGroup content = (ViewGroup) def.findViewById(R.id.theme_detail).getParent();
        int views = content.getChildCount();
        later();
        def.findViewById(R.id.theme_set).performClick();
        // No popup and no new view: the click does nothing on the default theme.
        assertNull(shadowOf(app).getLatestPopupWindow());
        assertEquals(views, content.getChildCount());
    }

    /** The random grid: an incompatible theme gets its update prompt, an unpaid GetJar theme the purchase. */
    @Test
    public void randomGridRefusesIncompatibleAndUnpaidThemes() throws Exception {
        Application app = TestApp.start(101);
        String newer = TestThemes.install("tcnew", 1);
        String jar = TestThemes.install("tcgetjar", 1);
        ThemeDetailActivity random = detail(ThemeInfo.RANDOM_THEME_PACKAGE);
        // The grid loads off the main thread; the test waits for the GetJar theme's cell before
        // clicking.
        waitFor(() -> cell(random, jar) != null);

        cell(random, newer).performClick();
        // A refused theme is not picked.
        assertFalse(cell(random, newer).isRandomSelected());
        assertEquals(app.getString(R.string.update_locker_info),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());

        cell(random, jar).performClick();
        assertFalse(cell(random, jar).isRandomSelected());
        // The purchase starts with an action that ends in the theme's package and carries a
        // non-null id extra.
        Intent purchase = shadowOf(app).getNextStartedActivity();
        assertEquals("com.evrotia.goscreenlock.action.showGetJarDialog." + jar, purchase.getAction());
        assertTrue(purchase.getStringExtra("id") != null);
    }

    /**
     * The app list: the home choice leaves out this app and MIUI's home and, in save mode, stores the
     * pick; the SMS choice lists the apps that show messages.
     */
    @Test
    public void appListFiltersHomeAndSmsAppsAndSavesTheHome() throws Exception {
        Application app = TestApp.start(101);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // The label is a SpannableString, but the stored title is compared below as the plain
        // string "Home".
        String launcher = TestApp.installApp("com.example.home", new SpannableString("Home"), home);
        // MIUI's home and this app's own home are installed so the filter can leave them out,
        // which leaves one row.
        TestApp.installApp("com.miui.home", "MIUI", home);
        TestApp.installApp(app.getPackageName(), "Us", home);
        String sms = TestApp.installApp("com.example.sms", "Texts",
                new Intent(Intent.ACTION_MAIN).setType("vnd.android.cursor.dir/mms"));

        AppList homes = start(AppList.class, new Intent(app, AppList.class)
                .putExtra("isfilterhome", true).putExtra("mIsSave", true));
        assertEquals(1, rows(homes).getAdapter().getCount());
        // Picking the only row closes the list and writes the package and title to the default
        // preferences.
        rows(homes).getAdapter().getView(0, null, rows(homes)).performClick();
        assertTrue(homes.isFinishing());
        assertEquals(launcher, PreferenceManager.getDefaultSharedPreferences(app).getString("set_home_pkgname", null));
        assertEquals("Home", PreferenceManager.getDefaultSharedPreferences(app).getString("set_home_hometitle", null));

        AppList texts = start(AppList.class, new Intent(app, AppList.class).putExtra("isfiltersms", true));
        // Only the SMS app is listed; none of the three home apps is.
        assertEquals(1, rows(texts).getAdapter().getCount());
        assertEquals(sms, ((ResolveInfo) rows(texts).getAdapter().getItem(0)).activityInfo.packageName);
    }

    /** My Themes' extras: no guide when asked, the push click counted, the launcher themes for their push. */
    @Test
    public void myThemesFollowsItsGuideAndPushExtras() throws Exception {
        Application app = TestApp.start(101);
        // The extra's value is the same string as its key.
        MyThemes plain = start(MyThemes.class, new Intent(app, MyThemes.class).putExtra("NO_GUIDE_VIEW", "NO_GUIDE_VIEW"));
        assertNull(plain.findViewById(R.id.guide_point));

        // Started by action rather than by class.
        MyThemes pushed = start(MyThemes.class, new Intent("com.evrotia.goscreenlock.theme.mythemes.MyThemes")
                .putExtra("ADS_PUSH_SIGN", true).putExtra("LOCKER_ADS_CLICK", true)
                .putExtra("LAUNCHER_ADS_PUSH_SIGN", true));
        // The push click is counted once in click_times.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("click_times", 0));
        // The launcher push hides the installed tab and shows the launcher themes.
        assertFalse(pushed.findViewById(R.id.installed_layout).isShown());
        assertNotNull(text(pushed.getWindow().getDecorView(), "Launcher themes"));

        // The lock-home guide opens LockScreenLockHomeActivity, closes My Themes and counts one
        // pop.
        pushed.findViewById(R.id.guide_lock_home).performClick();
        assertEquals(LockScreenLockHomeActivity.class.getName(),
                shadowOf(pushed).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pushed.isFinishing());
        assertEquals(1, KeyguardSettings.getInstance().getLockHomeKeyPopCount());
    }

    /** A theme applied, or a theme package removed, on the detail screen reloads My Themes when it comes back. */
    @Test
    public void myThemesReloadsAfterApplyOrRemoval() throws Exception {
        Application app = TestApp.start(101);
        String pkg = TestThemes.install("gallerytheme", 1);
        MyThemes my = start(MyThemes.class, new Intent(app, MyThemes.class).putExtra("NO_GUIDE_VIEW", "NO_GUIDE_VIEW"));
        my.findViewById(R.id.installed_layout).performClick();
        waitFor(() -> cell(my, pkg) != null);
        // Before any apply, the default theme carries the in-use mark and the gallery theme does
        // not.
        assertTrue(inUse(cell(my, "default")) && !inUse(cell(my, pkg)));

        ThemeDetailActivity detail = detail(pkg);
        apply(detail);
        assertTrue(detail.isFinishing());
        // Resuming My Themes by hand stands for coming back from the detail screen; the reload
        // runs off the main thread, hence the wait.
        new Instrumentation().callActivityOnResume(my);
        waitFor(() -> inUse(cell(my, pkg)));
        settle(my);
        assertFalse(inUse(cell(my, "default")));

        ThemeDetailActivity other = detail("default");
        // The removal broadcast closes an open detail screen even when it shows another theme.
        TestApp.broadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
        assertTrue(other.isFinishing());
        // The package leaves the package manager and its theme query, so the reload no longer
        // finds it.
        shadowOf(app.getPackageManager()).removePackage(pkg);
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(
                new Intent(TestThemes.THEME_ACTION).addCategory(Intent.CATEGORY_INFO), pkg);
        new Instrumentation().callActivityOnResume(my);
        waitFor(() -> cell(my, pkg) == null);
    }

    /** The featured tab lists the cached featured themes; a tap opens the market, or tells there is none. */
    @Test
    public void featuredTabOpensTheMarketForACachedTheme() throws Exception {
        Application app = TestApp.start(101);
        // A one-theme featured cache written by hand, so the featured tab has a theme without any
        // server.
        File cache = new File(ThemePaths.themeRoot + "paidthemes.xml");
        cache.getParentFile().mkdirs();
        Files.write(cache.toPath(), ("<themes stamp=\"50\" count=\"1\"><theme type=\"1\" name=\"com.example.paid\""
                + " key=\"com.example.paid\" group=\"paid.png\"><tag>http://127.0.0.1:9/paid.png</tag></theme></themes>")
                .getBytes("UTF-8"));
        MyThemes my = start(MyThemes.class, new Intent(app, MyThemes.class).putExtra("NO_GUIDE_VIEW", "NO_GUIDE_VIEW"));
        // The featured tab is shown first and reads the cache off the main thread.
        waitFor(() -> cell(my, "com.example.paid") != null);

        cell(my, "com.example.paid").performClick();
        Intent market = shadowOf(my).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.example.paid"), market.getData());

        // From here startActivity throws when no activity resolves the intent, as with no market
        // app installed, and the app answers with the no-market toast.
        shadowOf(app).checkActivities(true);
        cell(my, "com.example.paid").performClick();
        assertEquals(app.getString(R.string.no_googlemarket_tip), ShadowToast.getTextOfLatestToast());
        cache.delete();
    }

    static ThemeDetailActivity detail(String pkg) {
        // Starts the detail screen straight from an intent with the package extra, skipping My
        // Themes, and lets it settle.
        ThemeDetailActivity detail = start(ThemeDetailActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ThemeDetailActivity.class)
                        .putExtra(ThemeDetailActivity.EXTRA_THEME_PKG, pkg));
        settle(detail);
        return detail;
    }

    static void apply(ThemeDetailActivity detail) {
        // The same steps the job tests take before an apply click, then idle so the apply's posted
        // work is done when the caller checks.
        later();
        detail.findViewById(R.id.theme_apply).performClick();
        idle();
    }

    static ListView rows(AppList list) throws Exception {
        // AppList sets its adapter off the main thread.
        waitFor(() -> list.getListView().getAdapter() != null);
        return list.getListView();
    }

    /** The in-use mark that the installed list puts on the theme in use. */
    static boolean inUse(ItemThemeView cell) {
        // The mark is the last child of the image container; a null drawable, or one made from
        // another resource, counts as not in use.
        ViewGroup image = (ViewGroup) cell.findViewById(R.id.imagecontainer);
        ImageView mark = (ImageView) image.getChildAt(image.getChildCount() - 1);
        return mark.getDrawable() != null
                && shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.mytheme_theme_on;
    }
}
