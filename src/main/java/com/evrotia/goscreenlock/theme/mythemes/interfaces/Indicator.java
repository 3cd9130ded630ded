/*
 * Base view for page indicators. It holds the listener, screen count, current screen, progress and
 * thumb offset for subclasses, and watches touches without intercepting them. A down records the
 * raw touch point and clears touchState; the first move past TOUCH_SLOP horizontally fixes the
 * drag direction until the next down. The position and count setters and onLayout do nothing here
 * and are left to subclasses.
 */
package com.evrotia.goscreenlock.theme.mythemes.interfaces;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.evrotia.goscreenlock.util.DeviceUtil;

public class Indicator extends ViewGroup {

    public static final int TOUCH_SLOP = DeviceUtil.dipToPixel(6.0F);

    protected IndicatorListener listener;

    protected int screenCount;

    protected int currentScreen;

    protected float progress;

    protected int thumbOffset = 0;

    protected Point touchDown = new Point(-1, -1);

    // 0: undecided, 1: dragged left, 2: dragged right
    protected int touchState = 0;

    public Indicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Indicator(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public final void setListener(IndicatorListener l) {
        this.listener = l;
    }

    public void setScrollPosition(int currentScreen) {
    }

    public void setCurrentScreen(int currentScreen) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean instercept = super.onInterceptTouchEvent(ev);
        float x;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown.x = (int) ev.getRawX();
                touchDown.y = (int) ev.getRawY();
                touchState = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                x = ev.getRawX();
                // The direction is decided only once. For example, a down at x 200 and a move to
                // 215 sets 2 when 15 is at least TOUCH_SLOP, and later moves back to the left do
                // not change it.
                if (touchState == 0) {
                    if (TOUCH_SLOP <= x - touchDown.x) {
                        touchState = 2;
                    } else if (TOUCH_SLOP <= touchDown.x - x) {
                        touchState = 1;
                    }
                }
                break;

        }
        // Returns the default decision, so this tracking never takes the gesture away from
        // children.
        return instercept;
    }

}
