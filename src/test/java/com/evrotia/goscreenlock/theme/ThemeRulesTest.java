/*
 * Checks the rules around applying, deleting and serving themes: the refusal code for each reason,
 * the random theme's timed re-pick, package and SD-card events, theme requests broadcast by a
 * launcher, the purchase path through GoToGetJarService, and the provider's answers for the
 * default theme. The tests use the same singletons as ThemeJobsTest and change their state step by
 * step, so each assertion depends on the calls made before it in the same test, not only on its
 * own inputs.
 */
package com.evrotia.goscreenlock.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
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
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.cache.ThemeLoader;
import com.evrotia.goscreenlock.theme.utils.GoToGetJarService;
import com.evrotia.goscreenlock.util.pkg.PackageContextResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths under applying, deleting and serving themes, and the theme events. */
@RunWith(RobolectricTestRunner.class)
public class ThemeRulesTest {

    @After
    public void tearDown() throws Exception {
        TestApp.processEnd();
    }

    /**
     * Installs the named sample theme and loads its ThemeInfo in one step.
     */
    private static ThemeInfo load(Application app, String name) throws Exception {
        return ThemeLoader.loadTheme(app, TestThemes.install(name, 1), null, 0);
    }

    @Test
    public void applyThemeRefusesWithTheCodeOfEachReason() throws Exception {
        Application app = TestApp.start(101);
        ThemeManager manager = ThemeManager.getInstance(app);
        KeyguardSettings settings = KeyguardSettings.getInstance();
        ThemeInfo sample = load(app, "tcsample");

        // Codes seen here: 5 for null, 7 for a theme while the licensing state is 102, 3 for the
        // theme already selected, 1 for tcold, 2 for tcnew, 4 for a failing script, 6 for the
        // unpaid tcgetjar and 0 for success.
        assertEquals(5, manager.applyTheme(null));
        settings.setLicensingState(102);
        assertEquals(7, manager.applyTheme(sample));
        // The default theme is already selected, and that gives 3 even while the state is 102, not
        // the 7 the sample got.
        assertEquals(3, manager.applyTheme(ThemeInfo.createDefaultTheme(app)));
        settings.setLicensingState(101);
        assertEquals(1, manager.applyTheme(load(app, "tcold")));
        assertEquals(2, manager.applyTheme(load(app, "tcnew")));
        // A theme whose script fails is refused with 4 and shows the script_abnormal toast.
        assertEquals(4, manager.applyTheme(load(app, "tcbadscript")));
        assertEquals(app.getString(R.string.script_abnormal), ShadowToast.getTextOfLatestToast());
        assertEquals(6, manager.applyTheme(load(app, "tcgetjar")));
        // None of the refusals changed the selection, which is still default.
        assertEquals("default", settings.getThemeSelect());

        assertEquals(0, manager.applyTheme(sample));
        // Applying the selected theme a second time gives 3; the random theme returns 0 on both
        // applies, so it is not refused for being already selected.
        assertEquals(3, manager.applyTheme(sample));
        ThemeInfo random = ThemeInfo.createRandomTheme(app);
        assertEquals(0, manager.applyTheme(random));
        assertEquals(0, manager.applyTheme(random));
        assertEquals(ThemeInfo.RANDOM_THEME_PACKAGE, settings.getThemeSelect());
    }

    @Test
    public void randomThemePicksFromTheChosenListOnItsInterval() throws Exception {
        Application app = TestApp.start(101);
        String pkg = TestThemes.install("tcsample", 1);
        KeyguardSettings settings = KeyguardSettings.getInstance();
        // The random list holds only the sample, so the pick is certain.
        settings.setThemeRandomList(new ArrayList<>(Arrays.asList(pkg)));
        // With random type 3 the re-pick waits 1,800,000 ms, as the idle steps below find.
        settings.setRandomType(3);
        ThemeManager.getInstance(app).applyTheme(ThemeInfo.createRandomTheme(app));
        ThemeSkinManager skin = ThemeSkinManager.getInstance(app);

        ThemeInfo picked = skin.getActiveTheme();
        assertEquals(pkg, picked.getPackageName());
        assertEquals(pkg, skin.getThemeContext().getPackageName());
        // Right after a pick, save-ready is false.
        assertFalse(settings.isSaveReady());
        // One millisecond short of 1,800,000 ms the same ThemeInfo object is still active; at the
        // full time save-ready turns true.
        TestApp.idle(1799999);
        assertSame(picked, skin.getActiveTheme());
        TestApp.idle(1);
        assertTrue(settings.isSaveReady());

        // Changing the random list re-picks at once: with only default left, the active theme is
        // default, its context is the application itself, and save-ready is cleared again.
        settings.setThemeRandomList(new ArrayList<>(Arrays.asList("default")));
        assertEquals("default", skin.getActiveTheme().getPackageName());
        assertSame(app, skin.getThemeContext());
        assertFalse(settings.isSaveReady());
    }

    @Test
    public void deleteThemeRefusesDefaultAndTheThemeInUseAndRemovesZipFiles() throws Exception {
        Application app = TestApp.start(101);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThemeManager.getInstance(app);
        // Delete codes: 3 for null, 2 for the default theme while default is selected, and 1 for
        // it once the random theme is selected.
        assertEquals(3, ThemeManager.deleteTheme(activity, null));
        assertEquals(2, ThemeManager.deleteTheme(activity, ThemeInfo.createDefaultTheme(app)));
        KeyguardSettings.getInstance().setThemeSelect(ThemeInfo.RANDOM_THEME_PACKAGE);
        assertEquals(1, ThemeManager.deleteTheme(activity, ThemeInfo.createDefaultTheme(app)));

        // The .go file is created by hand in baseDir so the delete can be seen removing it
        // together with the zip.
        File zip = TestThemes.zip("tcsample");
        File inner = new File(PackageContextResolver.baseDir + "internal_zip_theme_tcsample.go");
        assertTrue(inner.createNewFile());
        ThemeInfo zipped = ThemeLoader.loadTheme(app, TestThemes.packageOf("tcsample"), null, 0);
        // Deleting a zip theme returns 0 and removes both the zip and
        // internal_zip_theme_<name>.go; a second delete of the same info then gets 3, as null
        // does.
        assertEquals(0, ThemeManager.deleteTheme(activity, zipped));
        assertFalse(zip.exists() || inner.exists());
        assertEquals(3, ThemeManager.deleteTheme(activity, zipped));
    }

    @Test
    public void skinLookupReadsEachFormInstalledOrZipped() throws Exception {
        Application app = TestApp.start(101);
        ThemeSkinManager skin = ThemeSkinManager.getInstance(app);
        // #AARRGGBB keeps its own alpha; 0x80000000 is a negative int in Java and still compares
        // equal to the result.
        assertEquals(0x80000000, skin.resolveResource("#80000000", app));
        assertEquals(0x7F0000FF, skin.resolveResource("#7F0000FF", app));
        // Five hex digits fit neither form and give -1.
        assertEquals(-1, skin.resolveResource("#12345", app));

        // @android: names resolve to framework ids, @type/name to the app's own ids, and a name
        // the given context lacks, like color tint here, to 0.
        assertEquals(android.R.color.white, skin.resolveResource("@android:color/white", app));
        assertEquals(R.string.random_theme_name, skin.resolveResource("@string/random_theme_name", app));
        assertEquals(0, skin.resolveResource("@color/tint", app));

        File zip = TestThemes.zip("tcgetjar");
        String zipPkg = TestThemes.packageOf("tcgetjar");
        // setThemeWithResources returns true while the zip exists and loads its resources for the
        // lookups after it.
        assertTrue(skin.setThemeWithResources(zipPkg, zip.getPath()));
        assertEquals("Jar", skin.resolveString("@string/theme_name"));
        // An empty name resolves to an empty string.
        assertEquals("", skin.resolveString(""));
        assertEquals(skin.getResources().getIdentifier("architecture", "string", zipPkg),
                skin.resolveResource("@string/architecture", skin.getThemeContext()));
        // Once the zip is deleted the same call returns false and leaves getResources null.
        assertTrue(zip.delete());
        assertFalse(skin.setThemeWithResources(zipPkg, zip.getPath()));
        assertEquals(null, skin.getResources());
    }

    /**
     * Action of the launcher's request; fromLauncher puts the wanted package under the newtheme
     * extra.
     */
    private static final String GO_LAUNCHER = "com.gau.go.launcherex_action_send_to_golock";

    private static Intent fromLauncher(String pkg) {
        return new Intent(GO_LAUNCHER).putExtra("newtheme", pkg);
    }

    @Test
    public void packageEventsKeepTheCurrentThemeInStep() throws Exception {
        Application app = TestApp.start(101);
        String pkg = TestThemes.install("tcsample", 3);
        String other = TestThemes.packageOf("tcgetjar");
        KeyguardSettings settings = KeyguardSettings.getInstance();
        // Both packages are in the random list, so a removal can be seen pruning one of them.
        settings.setThemeRandomList(new ArrayList<>(Arrays.asList(pkg, other)));
        ThemeManager.getInstance(app).applyTheme(ThemeLoader.loadTheme(app, pkg, null, 0));
        ThemeSkinManager skin = ThemeSkinManager.getInstance(app);

        // Reinstalling with 4 in place of 3 changes the summary from 1.3 to 1.4, and the replaced
        // event makes the skin manager serve the new one.
        TestThemes.install("tcsample", 4);
        TestApp.deliver(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + pkg)));
        assertEquals("1.4", skin.getCurrentTheme().getSummary());

        // A plain removal drops the package from the random list.
        TestApp.deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + other)));
        assertEquals(Arrays.asList(pkg), settings.getThemeRandomList());
        // A removal marked as replacing keeps the selection.
        TestApp.deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg))
                .putExtra(Intent.EXTRA_REPLACING, true));
        assertEquals(pkg, settings.getThemeSelect());

        // a theme on the SD card is missing at start and comes back when the card is mounted
        app.getSharedPreferences("config", 0).edit().putString("mThemeSelect", other).commit();
        // load flags the theme as missing and falls back to default; after the install, the
        // apps-available broadcast restores it.
        settings.load(app);
        assertTrue(settings.isThemeMissing());
        assertEquals("default", settings.getThemeSelect());
        TestThemes.install("tcgetjar", 1);
        TestApp.broadcast(new Intent(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE));
        assertEquals(other, settings.getThemeSelect());
        assertEquals(other, skin.getThemeContext().getPackageName());
    }

    @Test
    public void goLauncherAppliesTheThemeItNamesInstalledOrZipped() throws Exception {
        Application app = TestApp.start(101);
        String pkg = TestThemes.install("tcsample", 3);
        KeyguardSettings settings = KeyguardSettings.getInstance();
        // The lock is turned off first so the broadcast can be seen turning it back on and saving
        // mIsUseLock.
        settings.setLockEnabled(false);
        TestApp.broadcast(fromLauncher(pkg));
        assertEquals(pkg, settings.getThemeSelect());
        assertTrue(app.getSharedPreferences("config", 0).getBoolean("mIsUseLock", false)); // turned on
        assertEquals(pkg, ThemeSkinManager.getInstance(app).getThemeContext().getPackageName());

        // After the tcnew request the selection is default, not the sample applied just before.
        TestThemes.zip("tcnew");
        TestApp.broadcast(fromLauncher(TestThemes.packageOf("tcnew")));
        assertEquals("default", settings.getThemeSelect());
        TestThemes.zip("tcgetjar");
        String zipPkg = TestThemes.packageOf("tcgetjar");
        TestApp.broadcast(fromLauncher(zipPkg));
        assertEquals(zipPkg, settings.getThemeSelect());
        assertEquals("Jar", ThemeSkinManager.getInstance(app).resolveString("@string/theme_name"));

        // a new process takes the zip theme from the saved settings
        KeyguardSettings.sInstance = null;
        TestApp.clear(ThemeSkinManager.class, "instance");
        KeyguardSettings.getInstance().load(app);
        assertEquals(zipPkg, KeyguardSettings.getInstance().getThemeSelect());
        assertEquals("Jar", ThemeSkinManager.getInstance(app).resolveString("@string/theme_name"));
    }

    @Test
    public void goLauncherSendsAnUnpaidGetJarThemeToPurchaseAndAppliesItWhenPaid() throws Exception {
        Application app = TestApp.start(101);
        String pkg = TestThemes.install("tcgetjar", 1);
        // Cleared so the next started service read is the one the broadcast starts.
        shadowOf(app).clearStartedServices();
        // The unpaid tcgetjar is not applied; instead the request starts GoToGetJarService with
        // the package under newThemeName.
        TestApp.broadcast(fromLauncher(pkg));
        assertEquals("default", KeyguardSettings.getInstance().getThemeSelect());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(GoToGetJarService.class.getName(), start.getComponent().getClassName());
        assertEquals(pkg, start.getStringExtra("newThemeName"));

        // Running the service with that intent opens a dialog activity whose action ends with the
        // package and which carries an id extra.
        ServiceController<GoToGetJarService> service =
                Robolectric.buildService(GoToGetJarService.class, start).create().startCommand(0, 1);
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals("com.evrotia.goscreenlock.action.showGetJarDialog." + pkg, dialog.getAction());
        assertNotNull(dialog.getStringExtra("id"));

        // A cancel response leaves default; a success response applies the theme and the service
        // then stops itself.
        TestApp.broadcast(new Intent("com.evrotia.goscreenlock.action.getJarResponse").putExtra("state", "cancel"));
        assertEquals("default", KeyguardSettings.getInstance().getThemeSelect());
        TestApp.broadcast(new Intent("com.evrotia.goscreenlock.action.getJarResponse").putExtra("state", "success"));
        assertEquals(pkg, KeyguardSettings.getInstance().getThemeSelect());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void providerNamesTheAppForTheDefaultThemeAndTellsWhetherTheLockIsOn() throws Exception {
        Application app = TestApp.start(101);
        KeyguardSettings.getInstance().setLockEnabled(false);
        // Columns are read by position here, so this test also depends on the column order.
        Cursor c = app.getContentResolver().query(
                Uri.parse("content://com.evrotia.goscreenlock.pro/theme"), null, null, null, null);
        c.moveToFirst();
        // With nothing applied the name is Default, and the lock flag is 0 because the lock was
        // turned off.
        assertEquals("Default", c.getString(0));
        assertEquals("com.evrotia.goscreenlock.pro", c.getString(2));
        assertEquals(0, c.getInt(5));
        c.close();
        // The other path gives null rather than a cursor.
        assertEquals(null, app.getContentResolver().query(
                Uri.parse("content://com.evrotia.goscreenlock.pro/other"), null, null, null, null));
    }
}
