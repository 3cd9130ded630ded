/*
 * Shows the lock screen as a preview that closes itself. onCreate stores density and screen size
 * in the shared LockState, then wires a BroadcastDispatcher into a LockScreenManager and finishes
 * if openWithKeyguard fails. The lifecycle callbacks are forwarded to the manager. The preview
 * ends on the first key event, on the dispatcher's completion callback, on a state change, or two
 * seconds after a resume. Every one of these paths runs releaseResources, whose cleanup happens
 * only once.
 */
package com.evrotia.goscreenlock.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.evrotia.goscreenlock.engine.AppEntry;
import com.evrotia.goscreenlock.engine.BroadcastDispatcher;
import com.evrotia.goscreenlock.engine.CompletionCallback;
import com.evrotia.goscreenlock.engine.LockScreenManager;
import com.evrotia.goscreenlock.engine.LockState;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.listener.StateListener;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.util.ActivityTracker;
import com.evrotia.goscreenlock.util.DeviceUtil;
import com.evrotia.goscreenlock.util.LocaleUtil;
import com.evrotia.goscreenlock.util.PackageUtils;
import com.evrotia.goscreenlock.util.ThreadLock;

public class PreviewActivity extends Activity implements Handler.Callback, CompletionCallback,
        StateListener {
    private LockScreenManager lockController = null;

    private BroadcastDispatcher lockHelper = null;

    /**
     * Message code used by both the auto-close task and onComplete; handleMessage turns it into
     * closeActivity.
     */
    private static final int MSG_COMPLETE = 2;

    /**
     * Uses this activity as its Handler.Callback, so every message sent here lands in
     * handleMessage.
     */
    private Handler messageHandler = new Handler(this);

    private Handler delayHandler = new Handler();

    /**
     * Set once cleanup has run, which makes later releaseResources calls, such as the one from
     * onDestroy after closeActivity, do nothing.
     */
    private boolean finished = false;

    /**
     * Key codes that dispatchKeyEvent consumes instead of passing to default handling.
     */
    private int blockedKeys[] = new int[] {
            KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_CALL,
            KeyEvent.KEYCODE_ENDCALL, KeyEvent.KEYCODE_SOFT_LEFT, KeyEvent.KEYCODE_SOFT_RIGHT,
            KeyEvent.KEYCODE_CAMERA, KeyEvent.KEYCODE_SEARCH
    };

    /**
     * Posted with a 2000 ms delay on each resume. It only queues MSG_COMPLETE, so the close itself
     * happens in handleMessage.
     */
    private Runnable autoCloseTask = new Runnable() {
        public void run() {
            messageHandler.sendEmptyMessage(MSG_COMPLETE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);

        // Density and the display size, converted by DeviceUtil.pixelToDip, are written to the
        // shared LockState before the manager is built.
        LockState.density = getResources().getDisplayMetrics().density;
        Display display = getWindowManager().getDefaultDisplay();
        LockState.screenHeight = DeviceUtil.pixelToDip(display.getHeight());
        LockState.screenWidth = DeviceUtil.pixelToDip(display.getWidth());

        lockHelper = new BroadcastDispatcher(this);
        lockHelper.setCallback(this);

        lockController = new LockScreenManager(this, lockHelper);

        // When openWithKeyguard returns false, the activity finishes without showing anything.
        if (!lockController.openWithKeyguard(this.getApplicationContext())) {
            finish();
        } else {
            // CLOSE_SYSTEM_DIALOGS asks the system to dismiss open system dialogs, such as the
            // notification shade, so they do not cover the preview.
            Intent systemDialogs = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            sendBroadcast(systemDialogs);

            // FLAG_ALT_FOCUSABLE_IM is cleared when the background type is 1 or the manager's view
            // is not the standard one.
            if (KeyguardSettings.getInstance().getBgType() == 1
                    || lockController != null && !lockController.isStandardView()) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        }
    }

    @Override
    protected void onStart() {
        overridePendingTransition(0, 0);
        super.onStart();

        lockController.onShow();
    }

    @Override
    protected void onResume() {
        // The timer restarts on every resume; releaseResources removes it, so an earlier close
        // cancels the pending run.
        delayHandler.postDelayed(autoCloseTask, 2000);
        super.onResume();

        lockController.onResume();
        LockState.showing = true;
        PackageUtils.resume(this);
        ActivityTracker.markResumed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return lockController.dispatchTouchEvent(event);
    }

    /**
     * Any key, including one that is then blocked, first closes the preview; the return value only
     * decides whether the event is consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean blocked = false;
        int key = event.getKeyCode();

        closeActivity();

        // Back is consumed only while DeviceUtil.isPhoneIdle is true; otherwise it falls through
        // to the blockedKeys check and then to default handling.
        if (key == KeyEvent.KEYCODE_BACK && DeviceUtil.isPhoneIdle(this)) {
            blocked = true;
        }

        if (!blocked) {
            key = event.getKeyCode();
            for (int code : blockedKeys) {
                if (key == code) {
                    blocked = true;
                    break;
                }
            }
        }

        return blocked ? true : super.dispatchKeyEvent(event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        super.onPause();

        PackageUtils.pause(this);
        lockController.onPause();
        ActivityTracker.markPaused(this);
    }

    @Override
    protected void onStop() {
        lockController.onHide();
        PackageUtils.pause(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    @Override
    public final void onStateChanged(AppEntry entry) {
        releaseResources();
        finish();
        LockState.showing = false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_COMPLETE:
                closeActivity();
                break;
            case 1000:
                new ThreadLock().notifyAll();
                break;
            default:
                break;
        }
        // Returning false lets Handler fall back to its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    @Override
    public final void onComplete() {
        messageHandler.sendEmptyMessage(MSG_COMPLETE);
    }

    @Override
    public final void onReset() {
        LocaleUtil.apply(this);
    }

    private void closeActivity() {
        releaseResources();
        finish();
        LockState.showing = false;
    }

    /**
     * Releases the dispatcher and the manager, resets LockState and cancels the auto-close task.
     * The null checks cover a call made before onCreate has built them.
     */
    private void releaseResources() {
        if (!finished) {
            if (lockHelper != null) {
                lockHelper.release();
            }
            if (lockController != null) {
                lockController.destroy();
            }
            LockState.reset();

            delayHandler.removeCallbacks(autoCloseTask);
            finished = true;
        }
    }
}
