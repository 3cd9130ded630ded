package com.evrotia.goscreenlock.periphery;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.evrotia.goscreenlock.TestApp;
import com.evrotia.goscreenlock.activity.LockScreenActivity;

import java.io.File;
import java.io.FileInputStream;

import org.robolectric.Robolectric;

/** The periphery tests' start, test pictures, screenshots and content providers. */
final class PeripheryTests {

    /** Where the app keeps its background files (the readers name this folder). */
    static final File DATA = new File("/data/data/com.evrotia.goscreenlock.pro");

    private PeripheryTests() {
    }

    /** The app past the licence gate (TestApp.start), with none of an earlier test's background files. */
    static Application licensedApp() {
        new File(DATA, "custombg.png").delete();
        new File(DATA, "golockbg.png").delete();
        DATA.mkdirs();
        return TestApp.start(101);
    }

    /** The lock screen the screen going off brings up (the lock service must be running). */
    static LockScreenActivity showLockScreen() {
        return Robolectric.buildActivity(LockScreenActivity.class, TestApp.screenOff()).setup().get();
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
        return Uri.fromFile(TestApp.write(b, File.createTempFile("picked", ".png")));
    }

    /** Decodes an image file through a plain stream (BitmapFactory.decodeFile needs java.io opened). */
    static Bitmap decode(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Lays the view out at w x h and draws it; with a name, saves it as target/periphery/NAME.png. */
    static Bitmap layout(View view, int w, int h, String name) throws Exception {
        TestApp.layout(view, w, h);
        return name == null ? null : TestApp.draw(view, "periphery/" + name + ".png");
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
