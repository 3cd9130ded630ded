/*
 * Reads the system 12/24-hour setting into a format string, then formats the calendar with it into
 * the time text and drives the AM/PM indicator. While attached, it registers a broadcast receiver
 * for time tick, time set and time zone changes, plus a content observer on all system settings.
 * Both get a reference to this view and are unregistered on detach.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.pro.R;

import java.util.Calendar;

/**
 * The time above the pattern: hours and minutes in the system's 12 or 24 hour format, with an AM
 * or PM label in 12 hour mode. It follows minute ticks, clock and time zone changes and the
 * system's format setting while it is attached.
 */
public final class DigitalClock extends LinearLayout {

	/**
	 * Guards against registering twice, and against unregistering when nothing was registered.
	 */
	boolean attached = false;

	/**
	 * A live clock shows the current time; time zone changes rebuild its calendar.
	 */
	boolean live = true;

	/**
	 * Created in onFinishInflate, so updateTime must not run before inflation has finished.
	 */
	Calendar calendar = null;

	/**
	 * Bound to the looper of the thread that creates the view.
	 */
	final Handler handler = new Handler();

	private TextView timeDisplay = null;

	private AmPmIndicator amPm = null;

	private String format = null;

	private boolean showAmPm = false;

	private TimeZoneChangeReceiver timeReceiver = null;

	private TimeFormatObserver formatObserver = null;

	public DigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.timeDisplay = (TextView) findViewById(R.id.timeDisplay);
		this.amPm = new AmPmIndicator(this);
		this.calendar = Calendar.getInstance();
		updateDateFormat();
		updateTime();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (this.attached)
			return;
		this.attached = true;
		// Only a live clock listens for time broadcasts. A clock that is not live keeps showing
		// whatever time its calendar holds.
		if (this.live) {
			this.timeReceiver = new TimeZoneChangeReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			getContext().registerReceiver(this.timeReceiver, filter);
		}
		this.formatObserver = new TimeFormatObserver(this);
		getContext().getContentResolver().registerContentObserver(
				Settings.System.CONTENT_URI, true, this.formatObserver);
		// Refreshes at once, since time may have passed while detached.
		updateTime();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (!this.attached)
			return;
		this.attached = false;
		if (this.timeReceiver != null) {
			getContext().unregisterReceiver(this.timeReceiver);
			this.timeReceiver = null;
		}
		getContext().getContentResolver().unregisterContentObserver(
				this.formatObserver);
		this.formatObserver = null;
	}

	void updateTime() {
		if (this.live)
			this.calendar.setTimeInMillis(System.currentTimeMillis());
		// At 14:05 in 12-hour mode, h:mm gives 2:05 and the indicator gets false, meaning not AM.
		// In 24-hour mode HH:mm gives 14:05 and updateVisibility gets false.
		this.timeDisplay.setText(DateFormat.format(this.format, this.calendar));
		this.amPm.updateVisibility(this.showAmPm);
		if (this.showAmPm)
			this.amPm.updateText(this.calendar.get(Calendar.AM_PM) == Calendar.AM);
	}

	void updateDateFormat() {
		this.showAmPm = !DateFormat.is24HourFormat(getContext());
		this.format = this.showAmPm ? "h:mm" : "HH:mm";
	}
}
