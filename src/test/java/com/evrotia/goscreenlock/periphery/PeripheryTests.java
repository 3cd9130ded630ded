package com.evrotia.goscreenlock.periphery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.evrotia.goscreenlock.activity.LockScreenActivity;
import com.evrotia.goscreenlock.keyguard.AppContextHolder;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.theme.ThemeManager;
import com.evrotia.goscreenlock.theme.ThemeSkinManager;
import com.evrotia.goscreenlock.util.DeviceUtil;
import com.evrotia.goscreenlock.util.MusicControlCenter;
import com.evrotia.goscreenlock.util.musicplay.MusicPlaybackUtils;
import com.evrotia.goscreenlock.util.musicplay.PlaylistDatabase;
import com.evrotia.goscreenlock.util.musicplay.PlaylistManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start of the periphery tests: the app as its Application started it, past the licence gate
 * (the test sets the stored state itself), no network, and none of the singletons of a previous
 * test's app (Robolectric runs every test in one JVM).
 */
final class PeripheryTests {

    /** Where the app keeps its background files (the readers name this folder). */
    static final File DATA = new File("/data/data/com.evrotia.goscreenlock.pro");

    private PeripheryTests() {
    }

    static Application licensedApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KeyguardSettings.getInstance().setLicensingState(101);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        singletonsGone();
        DATA.mkdirs();
        return app;
    }

    static void processEnd() throws Exception {
        singletonsGone();
        setStatic(AppContextHolder.class, "instance", null);
        KeyguardSettings.sInstance = null;
    }

    private static void singletonsGone() throws Exception {
        new File(DATA, "custombg.png").delete();
        new File(DATA, "golockbg.png").delete();
        setStatic(DeviceUtil.class, "telephonyManager", null);
        setStatic(DeviceUtil.class, "callInListener", null);
        setStatic(ThemeSkinManager.class, "instance", null);
        setStatic(ThemeManager.class, "sInstance", null);
        setStatic(com.evrotia.goscreenlock.theme.cache.ThemeManager.class, "instance", null);
        setStatic(MusicControlCenter.class, "instance", null);
        setStatic(PlaylistManager.class, "instance", null);
        setStatic(PlaylistDatabase.class, "instance", null);
        setStatic(MusicPlaybackUtils.class, "service", null);
    }

    static Object getStatic(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's worker threads finish (up to 3 s) until done says so. */
    static void waitUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** The lock screen the screen going off brings up (the lock service must be running). */
    static LockScreenActivity showLockScreen(Application app) {
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        return Robolectric.buildActivity(LockScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** A PNG of w x h whose upper half is top and lower half bottom (ARGB). */
    static Uri picture(int w, int h, int top, int bottom) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(bottom);
        for (int y = 0; y < h / 2; y++) {
            for (int x = 0; x < w; x++) {
                b.setPixel(x, y, top);
            }
        }
        File file = File.createTempFile("picked", ".png");
        write(b, file);
        return Uri.fromFile(file);
    }

    static void write(Bitmap b, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Decodes an image file through a plain stream (BitmapFactory.decodeFile needs java.io opened). */
    static Bitmap decode(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Lays the view out at w x h and draws it; with a name, saves it as target/periphery/NAME.png. */
    static Bitmap layout(View view, int w, int h, String name) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        if (name == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new File("target/periphery").mkdirs();
        write(bitmap, new File("target/periphery", name + ".png"));
        return bitmap;
    }

    /** A read-only provider over an in-memory database that the subclass fills. */
    abstract static class TableProvider extends ContentProvider {
        private SQLiteDatabase db;

        abstract void fill(SQLiteDatabase db);

        String table(Uri uri) {
            return uri.getPathSegments().get(0);
        }

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            fill(db);
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(table(uri), projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
