/*
 * Tests the four-theme home-screen widget built by Widgit4ThemeProvider, using native graphics so
 * icons are real bitmaps whose pixels can be read. Each test creates a widget through the shadow
 * AppWidgetManager, clicks its views, lets posted work run with TestApp.idle, and reads the
 * refreshed view again with getViewFor. Theme slots are compared by the centre colour of each
 * icon, joined into one hex string. The provider keeps its page index in a static field, so
 * tearDown sets it back to 0 before ending the process.
 */
package com.evrotia.goscreenlock.widgit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.evrotia.goscreenlock.TestApp;
import com.evrotia.goscreenlock.TestThemes;
import com.evrotia.goscreenlock.activity.LockScreenSettingDiyActivity;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.ThemeInfo;
import com.evrotia.goscreenlock.theme.mythemes.MyThemes;
import com.evrotia.goscreenlock.theme.mythemes.ThemeDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home-screen widget: theme icons a page, paging, applying a theme, and its buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetJobsTest {

    /**
     * The four theme slots, in the order slots reads them and the hex strings list them.
     */
    private static final int[] ICONS = {R.id.widgit_theme_icon1, R.id.widgit_theme_icon2,
            R.id.widgit_theme_icon3, R.id.widgit_theme_icon4};

    @After
    public void tearDown() throws Exception {
        ReflectionHelpers.setStaticField(Widgit4ThemeProvider.class, "pageIndex", 0);
        TestApp.processEnd();
    }

    /** Installs a theme whose launcher icon is its drawable "icon", as a theme package has. */
    private static String installWithIcon(Application app, String name) throws Exception {
        String pkg = TestThemes.install(name, 1);
        PackageManager pm = app.getPackageManager();
        Intent themes = new Intent(TestThemes.THEME_ACTION).addCategory(Intent.CATEGORY_INFO);
        // Finds the theme's resolve entry, points its icon at the package's drawable named icon,
        // registers that drawable with the shadow package manager, and swaps the old entry for the
        // edited one.
        for (ResolveInfo ri : pm.queryIntentActivities(themes, 0)) {
            if (ri.activityInfo.packageName.equals(pkg)) {
                Resources res = app.createPackageContext(pkg, 0).getResources();
                ri.activityInfo.icon = res.getIdentifier("icon", "drawable", pkg);
                shadowOf(pm).addDrawableResolution(pkg, ri.activityInfo.icon,
                        res.getDrawable(ri.activityInfo.icon));
                // Removed before being added back so the package keeps a single entry for this
                // intent.
                shadowOf(pm).removeResolveInfosForIntent(themes, pkg);
                shadowOf(pm).addResolveInfoForIntent(themes, ri);
            }
        }
        return pkg;
    }

    /** Centre colour of each theme slot. */
    private static int[] slots(View widget) {
        int[] colors = new int[4];
        for (int i = 0; i < 4; i++) {
            Bitmap b = ((BitmapDrawable) ((ImageView) widget.findViewById(ICONS[i])).getDrawable()).getBitmap();
            // Only the centre pixel is read, which is enough to tell the icons apart.
            colors[i] = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        }
        return colors;
    }

    /**
     * Joins lowercase hex with single spaces and trims the last one: {0xff3f51b5, 0xff888888}
     * gives "ff3f51b5 ff888888".
     */
    private static String hex(int[] colors) {
        StringBuilder sb = new StringBuilder();
        for (int c : colors) {
            sb.append(Integer.toHexString(c)).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void showsFourThemesAPageAndTheArrowsPageThroughTheRest() throws Exception {
        Application app = TestApp.start(101);
        // With default and random these make five themes, which is why the second page shows one
        // icon and three slots sharing one colour.
        installWithIcon(app, "tcsample");
        installWithIcon(app, "tcold");
        TestThemes.zip("tcgetjar");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(Widgit4ThemeProvider.class, R.layout.widgit_4);

        View widget = widgets.getViewFor(id);
        assertEquals("ff3f51b5 ff8e24aa ff3366cc ff888888", hex(slots(widget)));
        // The left arrow from the first page shows the second, which with two pages is also the
        // last.
        widget.findViewById(R.id.widgit_showLeftList).performClick();
        // The click's update is posted, so idle lets it run before the view is read again.
        TestApp.idle();
        assertEquals("ffcc3366 40ffffff 40ffffff 40ffffff", hex(slots(widgets.getViewFor(id))));
        // The right arrow from there goes back to the first page.
        widgets.getViewFor(id).findViewById(R.id.widgit_showRightList).performClick();
        TestApp.idle();
        assertEquals("ff3f51b5 ff8e24aa ff3366cc ff888888", hex(slots(widgets.getViewFor(id))));
    }

    @Test
    public void tappingAThemeAppliesItOrOpensItsDetailWhenTheUserMustAct() throws Exception {
        Application app = TestApp.start(101);
        String pkg = installWithIcon(app, "tcsample");
        String old = installWithIcon(app, "tcold");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(Widgit4ThemeProvider.class, R.layout.widgit_4);

        // Slot 3 holds tcsample, after default and random.
        widgets.getViewFor(id).findViewById(R.id.widgit_theme_icon3).performClick();
        TestApp.idle();
        assertEquals(pkg, KeyguardSettings.getInstance().getThemeSelect());
        assertEquals(app.getString(R.string.success_apply), ShadowToast.getTextOfLatestToast());
        Bitmap icon = ((BitmapDrawable) ((ImageView) widgets.getViewFor(id)
                .findViewById(R.id.widgit_theme_icon3)).getDrawable()).getBitmap();
        // After applying, the slot's pixel three quarters across and a quarter down reads this set
        // colour.
        assertEquals(0xff43a047, icon.getPixel(icon.getWidth() * 3 / 4, icon.getHeight() / 4));
        // Tapping the theme already in use gives the theme_used toast instead of applying again.
        widgets.getViewFor(id).findViewById(R.id.widgit_theme_icon3).performClick();
        TestApp.idle();
        assertEquals(app.getString(R.string.theme_used), ShadowToast.getTextOfLatestToast());

        // tcold, which applyTheme refuses with 1, opens ThemeDetailActivity for that package
        // instead, and the selection stays on the sample.
        widgets.getViewFor(id).findViewById(R.id.widgit_theme_icon4).performClick();
        TestApp.idle();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(old, detail.getStringExtra(ThemeDetailActivity.EXTRA_THEME_PKG));
        assertEquals(pkg, KeyguardSettings.getInstance().getThemeSelect());
    }

    @Test
    public void bottomButtonsOpenMyThemesTheRandomThemeAndTheSettings() throws Exception {
        Application app = TestApp.start(101);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        View widget = widgets.getViewFor(widgets.createWidget(Widgit4ThemeProvider.class, R.layout.widgit_4));
        // Cleared so each read below sees the activity started by the click just made.
        shadowOf(app).clearNextStartedActivities();

        widget.findViewById(R.id.widgit_bottom_button_1).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MyThemes.class.getName(), started.getComponent().getClassName());
        // MyThemes receives NO_GUIDE_VIEW as both the extra's key and its value.
        assertEquals("NO_GUIDE_VIEW", started.getStringExtra("NO_GUIDE_VIEW"));
        widget.findViewById(R.id.widgit_bottom_button_3).performClick();
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), started.getComponent().getClassName());
        // Button 3 opens the detail page of the random theme.
        assertEquals(ThemeInfo.RANDOM_THEME_PACKAGE, started.getStringExtra(ThemeDetailActivity.EXTRA_THEME_PKG));
        widget.findViewById(R.id.widgit_bottom_button_4).performClick();
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenSettingDiyActivity.class.getName(), started.getComponent().getClassName());
        // The settings screen is started with the action thisisstartfromwidgit.
        assertEquals("thisisstartfromwidgit", started.getAction());
    }
}
