/*
 * Keeps a ring buffer of the last ten touch samples, positions and times, which PagedScroller
 * reads to estimate release velocity and then stores back in velocityX and velocityY.
 */
package com.evrotia.goscreenlock.theme.scroll;

import android.view.MotionEvent;

/**
 *描述:滑动跟踪
 */
public final class TouchHistory {
    static final int HISTORY_SIZE = 10;
    final float[] xs;
    final float[] ys;
    final long[] times;
    int index;
    float velocityX;
    float velocityY;

    public TouchHistory() {
        xs = new float[HISTORY_SIZE];
        ys = new float[HISTORY_SIZE];
        times = new long[HISTORY_SIZE];
    }

    /**
    * 添加轨迹
    */
    public final void addMovement(MotionEvent event) {
        int nh = event.getHistorySize();
        // Advances first, writes the batched historical samples oldest first and then the event's
        // own sample, leaving index on the newest; beyond ten samples, the oldest are overwritten.
        if (++index >= HISTORY_SIZE)
            index = 0;
        for (int i = 0; i < nh; ++i) {
            xs[index] = event.getHistoricalX(i);
            ys[index] = event.getHistoricalY(i);
            times[index] = event.getHistoricalEventTime(i);
            if (++index >= HISTORY_SIZE)
                index = 0;
        }
        xs[index] = event.getX();
        ys[index] = event.getY();
        times[index] = event.getEventTime();
    }
}
