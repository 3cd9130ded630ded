/*
 * Drives a cold start of the app and records what each step shows. start() runs the steps in
 * order; show() builds and resumes each activity, then logs its content tree and visible text;
 * save() and write() store the screenshots. saveOver() draws a dialog on top of the bitmap that
 * save() kept in last, so it only works after a screen has been saved. The shot counter numbers
 * the files in the order they were taken.
 */
package com.evrotia.goscreenlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric the way Android does and saves a screenshot of each screen under
 * target/appstart/: the manifest's Application, the launcher activity, the lock service, then the
 * screen going off and the lock screen. Run it with {@code mvn test -Dtest=AppStart} (surefire does
 * not run it by default). Nothing is set behind the app's back: the licence check refuses this
 * install, so the lock screen shows the licence dialog, as it would on a phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class AppStart {

    private static final File OUT = new File("target/appstart");
    /**
     * 480 x 800 pixels is the configured 320dp x 533dp screen at hdpi's 1.5 scale (320 * 1.5 =
     * 480, 533 * 1.5 ≈ 800), so screenshots match the test's display.
     */
    private static final int W = 480;
    private static final int H = 800;
    /**
     * Incremented before each use, so the first screenshot is numbered 01.
     */
    private int shot = 0;
    /**
     * The most recent full-screen bitmap, which saveOver dims and draws on; null until save has
     * run.
     */
    private Bitmap last;

    @Test
    public void start() throws Exception {
        OUT.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        KeyguardSettings settings = KeyguardSettings.getInstance();
        say("1. Application " + app.getClass().getName() + " (from the manifest): lock "
                + (settings.isLockEnabled() ? "on" : "off") + ", theme \"" + settings.getThemeSelect()
                + "\", licence state " + settings.getLicensingState()
                + (settings.getLicensingState() == 102 ? " (unlicensed: the signature check fails here)" : ""));
        // Taken before any activity runs, so this is the service start queued while the
        // Application was starting; null is reported as lock off at step 3.
        Intent service = shadowOf(app).getNextStartedService();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // Uses the first launcher match and fails with an exception if the manifest has none;
        // NEW_TASK matches how the home screen starts an app.
        launcher.setClassName(app.getPackageName(), found.get(0).activityInfo.name)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity first = show("2. Launcher activity", launcher);
        Intent next = shadowOf(first).getNextStartedActivity();
        // Only a follow-on activity in this app's own package is shown; starts aimed at other apps
        // are skipped.
        if (next != null && next.getComponent() != null
                && app.getPackageName().equals(next.getComponent().getPackageName())) {
            show("2b. It opens", next);
        }

        if (service == null) {
            say("3. KeyguardService: not started (lock off)");
            return;
        }
        // Only create() runs, so the service's setup happens without a start command; the idle
        // that follows runs what it posted before the receiver check.
        Robolectric.buildService(com.evrotia.goscreenlock.service.KeyguardService.class, service).create();
        TestApp.idle();
        say("3. " + service.getComponent().getShortClassName() + " started: screen-off receiver "
                + (shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)) ? "registered" : "MISSING"));

        Intent lock = TestApp.screenOff();
        if (lock == null) {
            say("4. SCREEN_OFF: no lock screen started");
            return;
        }
        show("4. SCREEN_OFF starts", lock);
        // The latest dialog may come from any earlier step, so it is drawn only while it is still
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            String file = saveOver(window, "dialog");
            say("   over it, dialog" + (shadowOf(dialog).isCancelable() ? "" : " (not cancelable)") + ": text "
                    + texts(window) + " -> " + file);
        }
    }

    private Activity show(String step, Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible before anything is
        // measured.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        TestApp.idle();
        View root = activity.getWindow().getDecorView();
        String file = save(root, cls.getSimpleName());
        say(step + " " + cls.getSimpleName() + (activity.isFinishing() ? " (finishing)" : "") + ": "
                + views(((ViewGroup) root.findViewById(android.R.id.content))) + "; text " + texts(root) + " -> " + file);
        return activity;
    }

    private String save(View view, String name) throws Exception {
        TestApp.layout(view, W, H);
        last = TestApp.draw(view, null);
        return write(last, name);
    }

    /** A dialog window: dimmed over the last screen, centred at its own size. */
    private String saveOver(View window, String name) throws Exception {
        // AT_MOST lets the dialog use its own size, capped at the screen. It is laid out at the
        // origin and then centred by translation: a 400 x 300 window is moved by (40, 250).
        window.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        // A mutable copy keeps last unchanged and gives the Canvas a bitmap it can draw on.
        Bitmap bitmap = last.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        // Black at alpha 0x99 (about 60 %) dims the screen behind the dialog.
        canvas.drawColor(0x99000000);
        canvas.translate((W - window.getMeasuredWidth()) / 2f, (H - window.getMeasuredHeight()) / 2f);
        window.draw(canvas);
        return write(bitmap, name);
    }

    private String write(Bitmap bitmap, String name) throws Exception {
        // For example, the third shot named dialog is written as 03-dialog.png.
        return TestApp.write(bitmap, new File(OUT, String.format("%02d-%s.png", ++shot, name))).getPath();
    }

    /** The view classes under the content frame, two levels deep. */
    private static String views(ViewGroup content) {
        StringBuilder sb = new StringBuilder();
        describe(content, 0, sb);
        return sb.length() == 0 ? "(empty)" : sb.toString();
    }

    private static void describe(View v, int depth, StringBuilder sb) {
        if (!(v instanceof ViewGroup) || depth > 2) {
            return;
        }
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            // The first child of a nested group follows its "[" with " > "; the other children are
            // separated by ", ". A frame holding a text and an image gives "FrameLayout [ >
            // TextView, ImageView]".
            if (depth > 0 || i > 0) {
                sb.append(depth > 0 && i == 0 ? " > " : ", ");
            }
            sb.append(c.getClass().getSimpleName());
            if (c instanceof ViewGroup && ((ViewGroup) c).getChildCount() > 0) {
                sb.append(" [");
                describe(c, depth + 1, sb);
                sb.append("]");
            }
        }
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.length() == 0 ? "none" : sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not VISIBLE is skipped together with everything under it, so the report
        // lists only text that could be seen.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Texts are quoted and joined with " | ", in depth-first drawing order.
            sb.append(sb.length() == 0 ? "" : " | ").append('"').append(((TextView) v).getText()).append('"');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private static void say(String line) {
        System.out.println(line);
    }
}
