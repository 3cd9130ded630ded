/*
 * Lock-screen view that clears to transparent before the base class draws, and turns finger
 * movement into throttled calls to screen.onResume. A move counts only if it is more than 5 pixels
 * from the last reference point and at least 1000 ms have passed since the last counted move.
 * Gaining or losing focus re-reads the status bar height and refreshes the screen when it changes.
 * Battery listeners and battery state are passed on to the held BatteryComponent.
 */
package com.evrotia.goscreenlock.newcore.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

public final class LockOverlayView extends MiLockView {
    private Activity activity;
    private long lastTouchTime;
    private int lastX;
    private int lastY;

    public LockOverlayView(Context context, Activity activity, BatteryComponent screen) {
        super(context, screen);
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.activity = activity;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        super.onDraw(canvas);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int x = (int) event.getX();
        int y = (int) event.getY();
        long currentTime;
        // Example: after a press at (100,100), a move to (103,104) gives 9+16=25, which is not
        // above 25 and is ignored; (104,104) gives 32 and resumes if 1000 ms have passed.
        if (action == MotionEvent.ACTION_MOVE) {
            currentTime = SystemClock.elapsedRealtime();
            if (currentTime - lastTouchTime >= 1000) {
                int dx = x - lastX;
                int dy = y - lastY;
                int slop = 5;
                if (dx * dx + dy * dy > slop * slop) {
                    screen.onResume();
                    lastTouchTime = SystemClock.elapsedRealtime();
                    lastX = x;
                    lastY = y;
                }
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            // A press resets the reference point, so distance is measured from where the finger
            // went down.
            lastX = x;
            lastY = y;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rect frame = new Rect();
        // The decor view's visible frame starts below the status bar, so frame.top is taken as the
        // status bar height.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        if (!screen.themeContext.enabled && statusBarHeight != screen.themeContext.statusBarHeight) {
                screen.themeContext.setStatusBarHeight(statusBarHeight);
                screen.refresh();
        }
    }

    public final void addElement(ComponentCallback batterySlot) {
        // Listener calls are dropped when there is no screen; updateState has no such check, so
        // screen must be set before it is called.
        if (this.screen != null) {
            this.screen.addListener(batterySlot);
        }
    }

    public final void removeElement(ComponentCallback batterySlot) {
        if (this.screen != null) {
            this.screen.removeListener(batterySlot);
        }
    }

    public final void updateState(boolean enabledPlugged, boolean accepting, int chargePercent) {
        this.screen.setBatteryState(enabledPlugged, accepting, chargePercent);
    }
}
