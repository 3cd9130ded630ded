package com.evrotia.goscreenlock.newcore.component;

import android.os.Handler;

import com.evrotia.goscreenlock.newcore.engine.DataContext;
import com.evrotia.goscreenlock.newcore.engine.ExpressionEvaluator;

import java.util.Calendar;

/**
 * Keeps the time variables of a theme, once a minute while started: hour24 (0-23), hour12 (1-12),
 * minute, ampm (0 am, 1 pm), year, month (1-12), date, day_of_week (1 Sunday to 7) and time
 * (milliseconds).
 */
public final class Refresher {
    final Handler handler = new Handler();
    private final RefreshTask task = new RefreshTask(this);
    private final DataContext data;

    public Refresher(DataContext data) {
        this.data = data;
    }

    /** Ticks now, then every minute; starting again restarts the count. */
    public final void start() {
        handler.removeCallbacks(task);
        handler.post(task);
    }

    public final void stop() {
        handler.removeCallbacks(task);
    }

    final void tick() {
        Calendar now = Calendar.getInstance();
        int hour12 = now.get(Calendar.HOUR);
        set("hour24", now.get(Calendar.HOUR_OF_DAY));
        set("hour12", hour12 == 0 ? 12 : hour12);
        set("minute", now.get(Calendar.MINUTE));
        set("ampm", now.get(Calendar.AM_PM));
        set("year", now.get(Calendar.YEAR));
        set("month", now.get(Calendar.MONTH) + 1);
        set("date", now.get(Calendar.DAY_OF_MONTH));
        set("day_of_week", now.get(Calendar.DAY_OF_WEEK));
        set("time", now.getTimeInMillis());
    }

    private void set(String name, double value) {
        new ExpressionEvaluator(name, data).setValue(value);
    }
}
