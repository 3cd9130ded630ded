/*
 * Tests lock-screen backgrounds, the call-in settings and the incoming-call window under
 * Robolectric. setUp gets a licensed app from PeripheryTests and registers the Contacts provider
 * under "com.android.contacts" so the call-in window can name callers; tearDown ends the process.
 * Background choices go through the settings preference, the gallery, the crop screen and the GO
 * Lock and random choosers, and are checked on the lock screen via lockBackground. Calls are
 * driven through the shadow TelephonyManager that DeviceUtil keeps. ring returns the service start
 * the listener asked for, startCallIn runs CallInPopService, and windows finds the call-in views
 * among the window manager's views. Colours are compared as exact ARGB ints.
 */
package com.evrotia.goscreenlock.periphery;

import static com.evrotia.goscreenlock.TestApp.idle;
import static com.evrotia.goscreenlock.TestApp.touch;
import static com.evrotia.goscreenlock.periphery.PeripheryTests.DATA;
import static com.evrotia.goscreenlock.periphery.PeripheryTests.layout;
import static com.evrotia.goscreenlock.periphery.PeripheryTests.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.goscreenlock.TestApp;
import com.evrotia.goscreenlock.TestThemes;
import com.evrotia.goscreenlock.activity.ChooseCustomRandomBg;
import com.evrotia.goscreenlock.activity.ChooseGOLockBg;
import com.evrotia.goscreenlock.activity.CropImageActivity;
import com.evrotia.goscreenlock.activity.LockScreenActivity;
import com.evrotia.goscreenlock.activity.LockScreenCallInActivity;
import com.evrotia.goscreenlock.activity.LockScreenSettingActivity;
import com.evrotia.goscreenlock.callin.CallInPopService;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.service.KeyguardService;
import com.evrotia.goscreenlock.theme.ThemeManager;
import com.evrotia.goscreenlock.theme.cache.ThemeLoader;
import com.evrotia.goscreenlock.util.DeviceUtil;

import internal.telephony.ITelephony;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** [backgrounds-callin]: lock-screen backgrounds, call-in settings, the incoming-call window. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundsCallInTest {

    /**
     * The two halves of the test picture: the checks below find RED at a quarter height and BLUE
     * at three quarters.
     */
    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;
    /** The app's drawables bg and bg1 and the test theme's bg. */
    private static final int APP_BG = 0xFF1B2A3A;
    private static final int APP_BG1 = 0xFF3A1B4A;
    private static final int THEME_BG = 0xFFFFCC00;
    /**
     * The action used to start CallInPopService directly, with an "event" and a "num" extra.
     */
    private static final String POPUP = "com.demo.action.ACTION_POPUP_SERVICE";

    /**
     * Set anew in setUp for every test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = PeripheryTests.licensedApp();
        // Registered before any test rings, so a lookup for 5551234 can find the "555-1234" row.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
    }

    @After
    public void tearDown() throws Exception {
        TestApp.processEnd();
    }

    /** Job 1: a gallery crop (type 2), a GO Lock background (type 3) and the random set (type 4). */
    @Test
    public void lockScreenShowsTheCropTheChosenAndARandomBackground() throws Exception {
        // The keyguard service is created before the theme is applied and the lock screen is
        // shown.
        Robolectric.buildService(KeyguardService.class).create();
        // Installs the test theme and returns its package; the test then applies it and expects
        // the return value 0.
        String pkg = TestThemes.install("periphbg", 1);
        // as on a phone, the package manager serves the installed theme's resources
        ShadowPackageManager.resources.put(pkg, app.createPackageContext(pkg, 0).getResources());
        assertEquals(0, ThemeManager.getInstance(app).applyTheme(ThemeLoader.loadTheme(app, pkg, null, 0)));
        LockScreenSettingActivity setting = Robolectric.buildActivity(LockScreenSettingActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(setting);
        Preference bgPref = setting.findPreference(setting.getString(R.string.go_lock_background_key));

        // Calls the preference's change listener directly with "2", as the list would; type 2 must
        // start a gallery pick with GET_CONTENT.
        bgPref.getOnPreferenceChangeListener().onPreferenceChange(bgPref, "2");
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery result is fed back with the picture's uri, which must make the settings
        // screen start the crop screen for a result.
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture(100, 200, RED, BLUE)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropper.findViewById(R.id.crop_save).performClick();
        // The crop's result code is passed on with no data; after that, the stored type is 2.
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), null);
        assertEquals(2, KeyguardSettings.getInstance().getBgType());
        Bitmap shown = ((BitmapDrawable) lockBackground().getDrawable()).getBitmap();
        // The shown bitmap must keep the picture's orientation: red in the upper half, blue in the
        // lower.
        assertEquals(RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 4));
        assertEquals(BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() * 3 / 4));

        bgPref.getOnPreferenceChangeListener().onPreferenceChange(bgPref, "3");
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        // Position 1 in the GO Lock chooser is the app's bg1, so the lock screen then shows
        // APP_BG1.
        shadow.receiveResult(chooser, pickGoLockBackground(chooser, 1), null);
        assertEquals(3, KeyguardSettings.getInstance().getBgType());
        assertEquals(APP_BG1, ((BitmapDrawable) lockBackground().getDrawable()).getBitmap().getPixel(0, 0));

        // the random set: the app's bg and the theme's bg, not bg1 or the crop's copy
        GridView grid = openRandomChooser();
        // Four entries are listed; positions 0 and 2 are the app's bg and the theme's bg, each
        // stored as "501" followed by its package.
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        grid.getRootView().findViewById(R.id.custom_random_ok).performClick();
        assertEquals(Arrays.asList("501" + app.getPackageName(), "501" + pkg),
                KeyguardSettings.getInstance().getSelectedBgList());
        // With type 4, each call to lockBackground shows the lock screen again. The two readings
        // come from the view's background, not its drawable.
        KeyguardSettings.getInstance().setBgType(4);
        int first = ((BitmapDrawable) lockBackground().getBackground()).getBitmap().getPixel(0, 0);
        int second = ((BitmapDrawable) lockBackground().getBackground()).getBitmap().getPixel(0, 0);
        assertTrue(Arrays.asList(APP_BG, THEME_BG).containsAll(Arrays.asList(first, second)));
        // The two showings in a row must differ, so with two images in the set the second showing
        // must use the other one.
        assertNotEquals(first, second);
    }

    /** Job 2: the call-in switch and the background type are stored. */
    @Test
    public void callInSettingsStoreTheSwitchAndTheBackgroundType() throws Exception {
        LockScreenCallInActivity activity = Robolectric.buildActivity(LockScreenCallInActivity.class).setup().get();
        String key = app.getString(R.string.go_lock_callin_view_key);
        ImageView image = activity.findViewById(R.id.go_lock_phone_background_key);
        // The background picker stays disabled while the call-in switch is off.
        assertFalse(image.isEnabled());

        // Turning the switch on must store true under the key, enable the picker and show a
        // dialog; a ring then starts CallInPopService.
        activity.findViewById(R.id.go_lock_callin_view_key).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(key, false));
        assertTrue(image.isEnabled());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(CallInPopService.class.getName(), ring().getComponent().getClassName());

        // Row 2 of the background dialog opens ChooseGOLockBg; position 0 gives APP_BG, and the
        // type is stored as the long 2 in the "config" preferences.
        chooseBackgroundRow(activity, 2);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ChooseGOLockBg.class.getName(), chooser.getComponent().getClassName());
        shadowOf(activity).receiveResult(chooser, pickGoLockBackground(chooser, 0), null);
        assertEquals(2, app.getSharedPreferences("config", 0).getLong("mCallInBackgroundType", -1));
        assertEquals(APP_BG, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
        // Row 0 picks type 0 straight away, with no chooser.
        chooseBackgroundRow(activity, 0);
        assertEquals(0, KeyguardSettings.getInstance().getCallInBackgroundType());

        activity.findViewById(R.id.go_lock_callin_view_key).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(key, true));
        assertFalse(image.isEnabled());
        // With the switch off, a ring starts no service, so ring returns null.
        assertNull(ring());
    }

    /** Job 3: a ringing call shows the caller over the chosen background; a slide up ends it; idle closes. */
    @Test
    public void ringingCallShowsTheCallerAndASlideUpEndsTheCall() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.go_lock_callin_view_key), true).commit();
        // Type 1 draws the custombg.png file, so an orange pixel near the bottom of the laid-out
        // window proves the chosen background is behind the caller.
        writeSolid(new File(DATA, "custombg.png"), 0xFFFF8800);
        KeyguardSettings.getInstance().setCallInBackgroundType(1, app);
        Robolectric.buildService(KeyguardService.class).create();

        CallInPopService service = startCallIn(ring());
        View popup = onlyWindow();
        // The number 5551234 must match the stored "555-1234", so the lookup ignores the dash.
        assertEquals("Ann Example", text(popup, R.id.callin_name));
        assertEquals("5551234", text(popup, R.id.callin_num));
        assertEquals(0xFFFF8800, layout(popup, 320, 470, "callin").getPixel(2, 468));

        // ITelephony counts endCall calls; the count before the drag is the baseline.
        int ended = ITelephony.endCallCount;
        // Dragging up by the slider's own top brings it to the top edge, which must end the call
        // once; after idling, the window must be gone.
        drag(popup, -popup.findViewById(R.id.call_slide).getTop());
        TestApp.waitFor(() -> ITelephony.endCallCount > ended);
        assertEquals(ended + 1, ITelephony.endCallCount);
        idle(500);
        assertTrue(windows().isEmpty());

        // Increasing start ids reuse one service: a ring opens a window, and the IDLE state makes
        // the listener start the service again, which closes the window.
        service.onStart(ring(), 2);
        assertEquals(1, windows().size());
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        service.onStart(shadowOf(app).getNextStartedService(), 3);
        assertTrue(windows().isEmpty());
        service.onStart(ring(), 4);
        assertEquals(1, windows().size());
        // Destroying the service must also remove an open window.
        service.onDestroy();
        assertTrue(windows().isEmpty());
    }

    /** The crop: a drag moves it inside the image, an edge resizes it at its ratio; cancel or a bad image writes nothing. */
    @Test
    public void cropMovesAndResizesInsideTheImage() throws Exception {
        // The crop writes into this temp file, given as the "output" extra; aspectX 1f is expected
        // to keep the crop square.
        File out = File.createTempFile("crop", ".png");
        Intent intent = new Intent(app, CropImageActivity.class).setData(picture(100, 200, RED, BLUE))
                .putExtra("output", Uri.fromFile(out)).putExtra("aspectX", 1f);
        // the 80 x 80 crop sits in the middle; dragged down it stops at the image's bottom: all blue
        View view = openCrop(intent);
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // A 2000 px drag is far past the image, so the crop stops at the bottom edge. All 80 x 80
        // saved pixels come from the blue half, including the top row checked at (40, 0).
        dragAndSave(view, x, y, x, y + 2000);
        Bitmap saved = PeripheryTests.decode(out);
        assertEquals(80, saved.getWidth());
        assertEquals(80, saved.getHeight());
        assertEquals(BLUE, saved.getPixel(40, 0));

        // the right edge dragged outwards grows both sides at 1:1
        view = openCrop(intent);
        // The 100 x 200 image is fitted to the view height, so one image pixel is height / 200
        // view pixels. For a 400-tall view, the 40-pixel half-width puts the right edge at centre
        // + 80, and the drag adds 5 image pixels (10 view pixels).
        float right = view.getWidth() / 2f + 40 * view.getHeight() / 200f;
        dragAndSave(view, right, y, right + 5 * view.getHeight() / 200f, y);
        saved = PeripheryTests.decode(out);
        assertTrue(saved.getWidth() > 80);
        // The grown crop must stay square to within one pixel.
        assertEquals(saved.getWidth(), saved.getHeight(), 1);

        // Deleting the file first shows that Discard writes nothing while returning
        // RESULT_CANCELED.
        out.delete();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        crop.findViewById(R.id.crop_discard).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertFalse(out.exists());
        // An empty temp file is not a readable image, so the crop screen must finish at once with
        // RESULT_CANCELED.
        intent.setData(Uri.fromFile(File.createTempFile("broken", ".png")));
        crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    /**
     * The random set: a crop is copied in once, the stored set shows chosen and is kept, a user
     * image can be deleted and a GO Lock background cannot; call-in type 3 draws from the set.
     */
    @Test
    public void randomSetKeepsTheUsersImagesAndTheStoredChoice() throws Exception {
        // A green custombg.png makes the chooser list the user's crop as well.
        writeSolid(new File(DATA, "custombg.png"), 0xFF00FF00);
        // Opening and cancelling first, then opening again, checks that the crop is copied in only
        // once: three entries, not four.
        openRandomChooser().getRootView().findViewById(R.id.custom_random_cancel).performClick();
        GridView grid = openRandomChooser();
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        grid.getRootView().findViewById(R.id.custom_random_ok).performClick();
        List<?> stored = new ArrayList<Object>(KeyguardSettings.getInstance().getSelectedBgList());
        assertEquals("501" + app.getPackageName() + ".another", stored.get(0));
        // The second stored entry is a file path after a three-character prefix; substring(3)
        // removes the prefix to reach the copy on disk.
        File copy = new File(((String) stored.get(1)).substring(3));
        assertTrue(copy.isFile());

        grid = openRandomChooser();
        // A stored choice must show as chosen when the chooser reopens, and OK must keep the list
        // unchanged.
        assertNotNull(grid.getAdapter().getView(1, null, grid).findViewById(R.id.image_choose).getBackground());
        grid.getRootView().findViewById(R.id.custom_random_ok).performClick();
        assertEquals(stored, KeyguardSettings.getInstance().getSelectedBgList());

        grid = openRandomChooser();
        // Close is pressed on entry 0, a GO Lock background, and on entry 2, the copy; only the
        // copy goes, so the count drops from 3 to 2 and the file is deleted.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.click_close_layout).performClick();
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.click_close_layout).performClick();
        assertEquals(2, grid.getAdapter().getCount());
        assertFalse(copy.exists());

        // Only the first stored entry is kept, so call-in type 3 must draw from it; it shows
        // APP_BG1.
        KeyguardSettings.getInstance().setSelectedBgList(new ArrayList<Object>(stored.subList(0, 1)));
        KeyguardSettings.getInstance().setCallInBackgroundType(3, app);
        startCallIn(new Intent(POPUP).putExtra("event", 1).putExtra("num", "1"));
        BitmapDrawable bg = (BitmapDrawable) onlyWindow().findViewById(R.id.callin_layout).getBackground();
        assertEquals(APP_BG1, bg.getBitmap().getPixel(0, 0));
    }

    /**
     * The call-in window: released between the thresholds it snaps back, past 60% down it answers
     * (headset button); a number not in the contacts takes its name from the SIM.
     */
    @Test
    public void callInWindowSnapsBackAnswersAndNamesFromTheSim() throws Exception {
        // The SIM phonebook is registered under "icc"; 5550000 is not in the Contacts table, so
        // the name must come from the SIM, which arrives later, hence the wait.
        Robolectric.setupContentProvider(Sim.class, "icc");
        startCallIn(new Intent(POPUP).putExtra("event", 1).putExtra("num", "5550000"));
        View popup = onlyWindow();
        TestApp.waitFor(() -> "Bob Sim".equals(text(popup, R.id.callin_name)));
        assertEquals("Bob Sim", text(popup, R.id.callin_name));

        View slide = popup.findViewById(R.id.call_slide);
        int top = slide.getTop();
        // A 10 px drag is between the thresholds, so the slider returns to its old top and the
        // window stays.
        drag(popup, 10);
        assertEquals(top, slide.getTop());
        assertEquals(1, windows().size());

        // Old broadcasts are cleared so only the two sent when answering are read below.
        shadowOf(app).clearBroadcastIntents();
        // 470 x 0.6 = 282, so dy = 282 - top + 20 puts the slider 20 px past the 60% line; for a
        // top of 50, dy is 252.
        drag(popup, (int) (470 * 0.6f) - top + 20);
        List<Integer> keys = new ArrayList<Integer>();
        TestApp.waitFor(() -> shadowOf(app).getBroadcastIntents().size() >= 2);
        for (Intent i : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
            assertEquals(Intent.ACTION_MEDIA_BUTTON, i.getAction());
            KeyEvent e = i.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, e.getKeyCode());
            keys.add(e.getAction());
        }
        // Answering must send a headset-hook press and release, down then up, as media-button
        // broadcasts.
        assertEquals(Arrays.asList(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP), keys);
        idle(500);
        assertTrue(windows().isEmpty());
    }

    // ---- the steps ----

    /** The telephony manager the call listener was registered with. */
    private static TelephonyManager telephony() throws Exception {
        // Read by reflection from DeviceUtil's static field, so state changes reach the same
        // manager the app's call listener is registered on.
        return ReflectionHelpers.getStaticField(DeviceUtil.class, "telephonyManager");
    }

    /** 555-1234 rings; returns the call-in window start it asked for (null for none). */
    private Intent ring() throws Exception {
        // Started services are cleared first, so the next started service can only come from this
        // ring; idle lets the listener run.
        shadowOf(app).clearStartedServices();
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        idle();
        return shadowOf(app).getNextStartedService();
    }

    private static CallInPopService startCallIn(Intent intent) {
        // Created and started with flags 0 and start id 1, then idled so work the service posts
        // has run.
        CallInPopService service = Robolectric.buildService(CallInPopService.class, intent).create()
                .startCommand(0, 1).get();
        idle();
        return service;
    }

    /** The call-in windows on screen. */
    private List<View> windows() {
        List<View> popups = new ArrayList<View>();
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Only views holding callin_layout count, so other windows added through the window
        // manager are left out.
        for (View v : wm.getViews()) {
            if (v.findViewById(R.id.callin_layout) != null) {
                popups.add(v);
            }
        }
        return popups;
    }

    private View onlyWindow() throws Exception {
        assertEquals(1, windows().size());
        View popup = windows().get(0);
        // Laid out at 320 x 470 so the slider has positions before it is dragged.
        layout(popup, 320, 470, null);
        return popup;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Drags the call slider by dy and releases it, laying the window out as the drag moves it. */
    private static void drag(View popup, int dy) throws Exception {
        View slide = popup.findViewById(R.id.call_slide);
        // Touches use the slider's own coordinates from (10, 10). The window is laid out after the
        // move and again after the release, so each step sees the slider where the previous one
        // left it.
        touch(slide, MotionEvent.ACTION_DOWN, 10, 10);
        touch(slide, MotionEvent.ACTION_MOVE, 10, 10 + dy);
        layout(popup, 320, 470, null);
        touch(slide, MotionEvent.ACTION_UP, 10, 10 + dy);
        layout(popup, 320, 470, null);
    }

    /** A finger drag on the crop view, then Save. */
    private static void dragAndSave(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
        view.getRootView().findViewById(R.id.crop_save).performClick();
    }

    private static View openCrop(Intent intent) {
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        // Idles so the image is loaded and placed before the drag coordinates are computed from
        // the view size.
        idle();
        return crop.findViewById(R.id.crop_image);
    }

    private static int pickGoLockBackground(Intent intent, int position) {
        ChooseGOLockBg chooser = Robolectric.buildActivity(ChooseGOLockBg.class, intent).setup().get();
        ((GridView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0))
                .performItemClick(null, position, position);
        return shadowOf(chooser).getResultCode();
    }

    private static void chooseBackgroundRow(LockScreenCallInActivity activity, int row) {
        // The background layout opens a dialog with a list; clicking a row picks a type.
        activity.findViewById(R.id.go_lock_phone_bglayout).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        list.getAdapter().getView(row, null, list).performClick();
    }

    /** The random chooser's grid, once its worker has listed the backgrounds. */
    private static GridView openRandomChooser() throws Exception {
        ChooseCustomRandomBg random = Robolectric.buildActivity(ChooseCustomRandomBg.class).setup().get();
        // The grid appears only once a worker has listed the backgrounds, so this waits for it.
        TestApp.waitFor(() -> random.findViewById(R.id.custom_random_grid) != null);
        return random.findViewById(R.id.custom_random_grid);
    }

    /** The background view the lock screen shows after the screen goes off. */
    private ImageView lockBackground() {
        LockScreenActivity lock = PeripheryTests.showLockScreen();
        // The activity is finished at once; its views stay readable, and the first child of bgview
        // is the background image.
        lock.finish();
        return (ImageView) ((ViewGroup) lock.findViewById(R.id.bgview)).getChildAt(0);
    }

    private static void writeSolid(File file, int colour) throws Exception {
        // A 32 x 48 bitmap filled with one colour, so any pixel read back is that colour.
        Bitmap b = Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        TestApp.write(b, file);
    }

    /** Contacts: Ann Example's phone row "555-1234", queried with the window's own SQL. */
    public static final class Contacts extends PeripheryTests.TableProvider {
        @Override
        void fill(SQLiteDatabase db) {
            // The number is stored with a dash, so the window's SQL must match 5551234 against
            // "555-1234"; contact_id 7 joins the name.
            db.execSQL("CREATE TABLE data (contact_id INTEGER, data1 TEXT)");
            db.execSQL("CREATE TABLE contacts (_id INTEGER, display_name TEXT, photo_id INTEGER)");
            db.execSQL("INSERT INTO data VALUES (7, '555-1234')");
            db.execSQL("INSERT INTO contacts VALUES (7, 'Ann Example', 0)");
        }
    }

    /** The SIM phonebook (content://icc/adn). */
    public static final class Sim extends PeripheryTests.TableProvider {
        @Override
        void fill(SQLiteDatabase db) {
            // One SIM entry, whose number is not in the Contacts table.
            db.execSQL("CREATE TABLE adn (name TEXT, number TEXT)");
            db.execSQL("INSERT INTO adn VALUES ('Bob Sim', '5550000')");
        }
    }
}
