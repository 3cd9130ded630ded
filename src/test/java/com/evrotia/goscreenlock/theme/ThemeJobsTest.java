/*
 * Drives each theme job end to end under Robolectric: listing themes, applying an installed
 * package and a zipped one, deleting and sharing, resolving skin resources, and reading the
 * current theme through the content provider. Each test starts the app through TestApp, installs
 * or zips sample theme packages through TestThemes, then works through the process-wide instances
 * returned by the getInstance methods of ThemeManager, KeyguardSettings and ThemeSkinManager.
 * Applying a theme is the step the later jobs build on: it writes the selection to
 * KeyguardSettings, which the skin manager and the provider then serve. tearDown calls
 * TestApp.processEnd after every test.
 */
package com.evrotia.goscreenlock.theme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.evrotia.goscreenlock.TestApp;
import com.evrotia.goscreenlock.TestThemes;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.theme.cache.ThemeLoader;
import com.evrotia.goscreenlock.util.pkg.PackageContextResolver;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One test per theme-core job, on the small theme packages under src/test/themes. */
@RunWith(RobolectricTestRunner.class)
public class ThemeJobsTest {

    @After
    public void tearDown() throws Exception {
        TestApp.processEnd();
    }

    /** Job 1: the theme list holds default, random, the installed packages and the zip themes. */
    @Test
    public void listsDefaultRandomInstalledAndZipThemes() throws Exception {
        Application app = TestApp.start(101);
        String pkg = TestThemes.install("tcsample", 3);
        File zip = TestThemes.zip("tcgetjar");
        String zipPkg = TestThemes.packageOf("tcgetjar");

        // This list comes from the ThemeManager in the cache package, a different class from the
        // theme package's ThemeManager that applies themes in the later tests.
        com.evrotia.goscreenlock.theme.cache.ThemeManager list =
                com.evrotia.goscreenlock.theme.cache.ThemeManager.getInstance(app);
        // Four entries: the default and random themes, the one installed package and the one zip
        // theme.
        assertEquals(4, list.getThemeCount());
        // The order is fixed: default first, random second, then installed packages, then zip
        // themes; each label is that entry's description.
        String[] names = {"default", ThemeInfo.RANDOM_THEME_PACKAGE, pkg, zipPkg};
        String[] labels = {"Default", "Random", "Sample", "Jar"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], list.getThemeName(i));
            assertEquals(labels[i], list.getThemeState(names[i]).getDescription());
        }

        ThemeInfo info = ThemeLoader.loadTheme(app, pkg, null, 0);
        assertEquals("Ann", info.getAuthor());
        assertEquals(5, info.getVersion());
        assertEquals("1.3", info.getSummary());
        // The sample package's flags: verified, promoted and selectable, but not shown in the
        // list, not paid and not from assets.
        assertTrue(info.isVerified() && info.promoted && info.selectable);
        assertFalse(info.showInList || info.isPaid() || info.isFromAssets());
        ThemeInfo zipped = ThemeLoader.loadTheme(app, zipPkg, null, 0);
        assertEquals("Jar", zipped.getName());
        // A zipped theme keeps the zip file's path as its asset path and counts as both from
        // assets and paid.
        assertEquals(zip.getPath(), zipped.getAssetPath());
        assertTrue(zipped.isFromAssets() && zipped.isPaid());
    }

    /** Job 2: applying a theme selects it and the skin manager serves it to the lock screen. */
    @Test
    public void appliesAnInstalledAndAZipTheme() throws Exception {
        Application app = TestApp.start(101);
        String pkg = TestThemes.install("tcsample", 3);
        ThemeManager manager = ThemeManager.getInstance(app);
        // 0 is success; ThemeRulesTest shows the nonzero refusal codes.
        assertEquals(0, manager.applyTheme(ThemeLoader.loadTheme(app, pkg, null, 0)));
        KeyguardSettings settings = KeyguardSettings.getInstance();
        assertEquals(pkg, settings.getThemeSelect());
        assertTrue(settings.isLockEnabled());
        // The selection is also saved under mThemeSelect in the config preferences, which a later
        // load reads back.
        assertEquals(pkg, app.getSharedPreferences("config", 0).getString("mThemeSelect", null));
        ThemeSkinManager skin = ThemeSkinManager.getInstance(app);
        assertEquals(pkg, skin.getCurrentTheme().getPackageName());
        assertEquals(pkg, skin.getThemeContext().getPackageName());

        File zip = TestThemes.zip("tcgetjar");
        String zipPkg = TestThemes.packageOf("tcgetjar");
        ThemeInfo zipped = ThemeLoader.loadTheme(app, zipPkg, null, 0);
        // The zip theme is paid; here it is marked as a trial before applying and the apply
        // returns 0, while ThemeRulesTest sees the installed form of tcgetjar refused with 6.
        zipped.setTrial(true);
        assertEquals(0, manager.applyTheme(zipped));
        assertEquals(zipPkg, settings.getThemeSelect());
        assertTrue(settings.isUsingZip());
        assertEquals(zip.getPath(), settings.getZipPath());
        assertEquals(zipPkg, skin.getCurrentTheme().getPackageName());
        // Strings now resolve from the zip's own resources.
        assertEquals("Jar", skin.resolveString("@string/theme_name"));

        // the next start of the app serves the saved zip theme
        TestApp.singletonsGone();
        // Zip themes are looked up under this static directory; it must end in a slash because
        // file names are appended to it directly, as ThemeRulesTest does when it builds a path.
        PackageContextResolver.baseDir = zip.getParent() + "/";
        KeyguardSettings.getInstance().load(app);
        assertEquals("Jar", ThemeSkinManager.getInstance(app).resolveString("@string/theme_name"));
    }

    /** Job 3: deleting an installed theme asks the system to uninstall it; sharing sends its preview. */
    @Test
    public void deletesAndSharesATheme() throws Exception {
        Application app = TestApp.start(101);
        String pkg = TestThemes.install("tcsample", 3);
        // A real activity is needed because delete and share start activities from it, which its
        // shadow then records.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThemeManager.getInstance(app);

        // Deleting an installed theme returns 0 and asks the system to remove it: it starts
        // ACTION_DELETE with a package: URI for that package.
        assertEquals(0, ThemeManager.deleteTheme(activity, ThemeLoader.loadTheme(app, pkg, null, 0)));
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals(Uri.parse("package:" + pkg), delete.getData());

        // The test creates files/GOLocker/share/<package> itself before sharing.
        assertTrue(new File(app.getFilesDir(), "GOLocker/share/" + pkg).mkdirs());
        ThemeManager.shareTheme(activity, pkg);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Try this lock screen theme: http"));
        // The shared stream is a file named share.jpg holding the exact bytes of the theme's
        // preview/thumb.jpg asset, though the intent's type is image/png.
        File preview = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("share.jpg", preview.getName());
        assertArrayEquals(Files.readAllBytes(new File(
                "src/test/themes/tcsample/assets/preview/thumb.jpg").toPath()),
                Files.readAllBytes(preview.toPath()));
    }

    /** Job 4: the lock screen's resource names resolve in the current theme. */
    @Test
    public void resolvesSkinResourcesOfTheCurrentTheme() throws Exception {
        Application app = TestApp.start(101);
        String pkg = TestThemes.install("tcsample", 3);
        ThemeManager.getInstance(app).applyTheme(ThemeLoader.loadTheme(app, pkg, null, 0));
        ThemeSkinManager skin = ThemeSkinManager.getInstance(app);
        android.content.Context theme = skin.getThemeContext();

        // For the @type/name form the result is a resource id in the given context; here the id of
        // color tint reads back as 0xFF112233.
        assertEquals(0xFF112233, theme.getResources().getColor(skin.resolveResource("@color/tint", theme)));
        // A #RRGGBB form returns the colour itself with full alpha added: #00FF00 gives
        // 0xFF00FF00.
        assertEquals(0xFF00FF00, skin.resolveResource("#00FF00", theme));
        // A bare name is looked up as a drawable in the theme package.
        assertEquals(theme.getResources().getIdentifier("icon", "drawable", pkg),
                skin.resolveResource("icon", theme));
        assertEquals("Sample", skin.resolveString("@string/theme_name"));
    }

    /** Job 6: other apps read the current theme through the provider. */
    @Test
    public void providerReturnsTheCurrentTheme() throws Exception {
        Application app = TestApp.start(101);
        String pkg = TestThemes.install("tcsample", 3);
        ThemeManager.getInstance(app).applyTheme(ThemeLoader.loadTheme(app, pkg, null, 0));

        Cursor c = app.getContentResolver().query(
                Uri.parse("content://com.evrotia.goscreenlock.pro/theme"), null, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Sample", c.getString(c.getColumnIndex("themeName")));
        assertEquals("com.evrotia.goscreenlock.pro", c.getString(c.getColumnIndex("defaultThemePackageName")));
        assertEquals(pkg, c.getString(c.getColumnIndex("usingThemePackageName")));
        assertEquals("200", c.getString(c.getColumnIndex("uid")));
        // 1 because applying the theme also turned the lock on, as job 2 checks.
        assertEquals(1, c.getInt(c.getColumnIndex("isUseGOLocker")));
        c.close();
    }
}
