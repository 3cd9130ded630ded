/*
 * Android view that hosts a BatteryComponent and drives it. A LockViewRenderThread is started on
 * the first attach; it receives touches and is paused or resumed together with the screen. Redraws
 * are requested by sending message 1 to a Handler, which turns it into postInvalidate. Each onDraw
 * holds the screen's monitor while it updates the screen with a time value and then draws it.
 * After release, onDraw does nothing.
 */
package com.evrotia.goscreenlock.newcore.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.evrotia.goscreenlock.newcore.engine.LockViewRenderThread;

public class MiLockView extends View implements Handler.Callback {

    private LockViewRenderThread renderLoop;
    protected BatteryComponent screen;

    private long startTime;

    public final int getFrameRate() {
        return frameRate;
    }

    public final BatteryComponent getScreen() {
        return screen;
    }

    /**
     * Default rate that getFrameRate reports; nothing in this class changes it.
     */
    private int frameRate = 30;

    private int frameCount;

    /**
     * Cleared by release; after that, onDraw returns at once.
     */
    private boolean running = true;
    private boolean enabled = true;

    /**
     * This constructor leaves screen null, so resume, pause, release, onDraw and focus changes
     * need the constructor that takes a screen.
     */
    public MiLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiLockView(Context context, BatteryComponent screen) {
        super(context);
        this.screen = screen;
    }

    /** The screen is shown: redraws go on and the screen resumes. */
    public final void resume() {
        if (renderLoop != null) {
            renderLoop.setPaused(false);
        }
        screen.onResume();
    }

    public final void pause() {
        if (renderLoop != null) {
            renderLoop.setPaused(true);
        }
        screen.onPause();
    }

    /** Ends the render thread and frees the screen's bitmaps; nothing is drawn after this. */
    public final void release() {
        running = false;
        if (renderLoop != null) {
            renderLoop.finish();
        }
        screen.release();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The render thread is created once; a later attach reuses the existing thread rather than
        // starting a second one.
        if (renderLoop == null) {
            renderLoop = new LockViewRenderThread(this);
            renderLoop.start();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);

        int statusBarHeight = frame.top;
        // The screen is refreshed only when the theme is not enabled and the measured status bar
        // height differs from the stored one.
        if (!screen.themeContext.enabled) {
            if (statusBarHeight != screen.themeContext.statusBarHeight) {
                screen.themeContext.setStatusBarHeight(statusBarHeight);
                screen.refresh();
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }

        try {
            // Locking the screen object keeps update and draw from interleaving with other code
            // that synchronizes on the same screen.
            synchronized (screen) {
                long currentTime = SystemClock.elapsedRealtime();
                long deltaTime = currentTime - startTime;
                screen.update(deltaTime);
                screen.draw(canvas);
                ++frameCount;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AwesomeLockScreenView", e.toString());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.e("AwesomeLockScreenView", e.toString());
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (renderLoop != null) {
            renderLoop.handleTouch(event);
        }

        // Always returns true, so this view consumes every touch even when no render thread exists
        // yet.
        return true;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (renderLoop != null) {
                // Only called once the render thread exists, so becoming visible before the first
                // attach skips it.
                LockViewRenderThread.init();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Only what == 1 is handled; returning false leaves other messages unhandled.
            case 1: {
                this.postInvalidate();
                break;
            }
        }

        return false;
    }

    /**
     * Handler(Callback) binds to the looper of the thread that constructs this view, and messages
     * are handled there.
     */
    private Handler handler = new Handler(this);

    /**
     * Lets any thread ask for a frame; handleMessage turns message 1 into postInvalidate.
     */
    public final void requestRedraw() {
        handler.sendEmptyMessage(1);
    }

}
