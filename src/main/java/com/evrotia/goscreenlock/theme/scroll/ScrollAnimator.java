/*
 * Runs a time-based scroll animation with three states. start switches to scrolling; each advance
 * call then measures elapsed time against the duration, passes the linear progress to onProgress,
 * and goes idle once the duration is reached. When overshoot is set, an overscroll amount between
 * 0 and 1 grows by 1/200 per millisecond while settling and shrinks at that rate while scrolling,
 * reported through onUpdate, and the animation stays in scrolling until that amount has decayed.
 * Subclasses supply onProgress, onUpdate and onTouch.
 */
package com.evrotia.goscreenlock.theme.scroll;

import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import com.evrotia.goscreenlock.theme.interpolator.ExponentialInterpolator;

/**
 * 描述:滑动动画
 */
abstract class ScrollAnimator {
    /**
    *状态:静止
    */
    protected static final int STATE_IDLE = 0;
    /**
    *状态:滑动
    */
    protected static final int STATE_SCROLLING = 1;
    /**
    *状态:稳定
    */
    protected static final int STATE_SETTLING = 2;

    protected static final Interpolator overshootInterpolator = new OvershootInterpolator(
            0.0f);
    protected static final Interpolator flingInterpolator = new ExponentialInterpolator();

    protected boolean overshoot;
    protected int state;
    private int elapsed;
    private int duration;
    private long startTime;
    private float timeScale;
    private float value;
    protected long lastTime;
    protected float overscroll;
    protected int current;
    protected int startPos;
    protected int endPos;
    protected int distance;
    protected int unused;

    public ScrollAnimator() {
        overshoot = false;
    }

    protected void start(int start, int distance, int duration) {
        state = STATE_SCROLLING;
        value = 0.0f;
        this.duration = duration;
        // startTime -1 lets the first advance anchor the clock at elapsed 0, and setting lastTime
        // 100 ms ahead delays the overscroll decay.
        startTime = -1;
        startPos = start;
        this.distance = distance;
        endPos = start + distance;
        timeScale = 1.0f / this.duration;
        lastTime = AnimationUtils.currentAnimationTimeMillis() + 100;
    }

    protected void settle() {
        if (state == STATE_IDLE) {
            // Resets the clock only when leaving idle, so the ramp is measured from now rather
            // than from a stale time.
            lastTime = AnimationUtils.currentAnimationTimeMillis();
        }
        state = STATE_SETTLING;
    }

    public boolean isFinished() {
        return state == STATE_IDLE;
    }

    protected final boolean isAtEnd() {
        return elapsed >= duration;
    }

    public void abort() {
        if (state == STATE_SCROLLING) {
            state = STATE_IDLE;
        }
    }

    public float getEasedProgress() {
        if (overshoot) {
            float f = 1.0f - overscroll;
            // Eases out the overscroll: 0.5 gives 0.75, and the result is 0 when overshoot is off.
            return 1.0f - f * f;
        }
        return 0.0f;
    }

    /**
     * Returns true when the caller should keep stepping: always while scrolling, and while
     * settling only until the overscroll reaches 1.
     */
    public boolean advance() {
        switch (state) {
        case STATE_IDLE:
            return false;
        case STATE_SCROLLING: {
            long time = AnimationUtils.currentAnimationTimeMillis();
            if (startTime != -1) {
                elapsed = (int) (time - startTime);
            } else {
                elapsed = 0;
                startTime = time;
            }
            // Example: duration 1000 with 250 ms elapsed gives progress 0.25; past the end,
            // elapsed is clamped, so progress stops at 1.
            if (elapsed >= duration) {
                elapsed = duration;
                if (!overshoot || overscroll <= 0.0f) {
                    state = STATE_IDLE;
                }
            }
            if (overshoot && time >= lastTime) {
                int dt = (int) (time - lastTime);
                lastTime = time;
                // A 50 ms step takes 0.25 off the overscroll.
                overscroll = Math.max(0.0f, overscroll - dt / 200.0f);
                onUpdate();
            }
            onProgress(value = elapsed * timeScale);
            return true;
        }
        case STATE_SETTLING: {
            if (overshoot && overscroll < 1.0f) {
                long time = AnimationUtils.currentAnimationTimeMillis();
                int dt = (int) (time - lastTime);
                lastTime = time;
                overscroll = Math.min(1.0f, overscroll + dt / 200.0f);
                onUpdate();
                return true;
            }
            return false;
        }
        default:
            return false;
        }
    }

    protected void onProgress(float progress) {
    }

    protected void onUpdate() {
    }

    public boolean onTouch(MotionEvent event, int action) {
        return false;
    }
}
