package com.evrotia.goscreenlock.newtheme;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;

/**
 * Clock page of the default theme: the time drawn from the clock digit images, with the date line
 * under it. OwnerView refreshes it on every time tick.
 */
public class UpLineView extends LinearLayout {
	/** Prefix of the clock digit drawables (newtheme_clock_0 to _9, _dot, _am, _pm). */
	private static final String CLOCK_IMAGES = "newtheme_clock";
	/** The date line under the clock. */
	TextView lineView = null;
	/** Whether the date line is shown. */
	boolean visible = true;
	ClockImageView clockView = null;
	private boolean time24 = false;
	private OwnerView ownerView = null;
	private Runnable rebuildTask = new UpLineRemoveTask(this);

	public UpLineView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		time24 = KeyguardSettings.getInstance().isTime24();
		visible = KeyguardSettings.getInstance().isDisplayDate();
		buildViews();
		reset();
		lineView.setVisibility(visible ? View.VISIBLE : View.GONE);
		ownerView = new OwnerView(context, this);
		addView(ownerView);
	}

	/**
	 * The clock images for AM and PM are only loaded for the 12-hour mode, so a change of mode
	 * rebuilds the clock.
	 */
	public void setTime24(boolean isTime24) {
		if (time24 != isTime24) {
			time24 = isTime24;
			removeCallbacks(rebuildTask);
			post(rebuildTask);
		}
	}

	public void setDisplayDate(boolean displayDate) {
		visible = displayDate;
		if (lineView != null) {
			lineView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Replaces the clock with one for the current mode and makes a new date line. The caller
	 * removes the old date line first.
	 */
	void buildViews() {
		if (clockView != null) {
			removeView(clockView);
			clockView.release();
		}
		clockView = new ClockImageView(getContext(), CLOCK_IMAGES, time24 ? 1 : 0);
		addView(clockView, 0);
		lineView = new TextView(getContext());
		lineView.setTextColor(0xFFFFFFFF);
		lineView.setTextSize(18.0F);
		lineView.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(lineView, 1);
	}

	/**
	 * Puts the clock in the current mode and shows the current time and date.
	 */
	public void reset() {
		if (clockView != null) {
			clockView.setMode(time24);
		}
		refresh();
	}

	public void refresh() {
		if (clockView != null) {
			clockView.setTime(ThemeUtils.formatDate(ClockImageView.formats[time24 ? 1 : 0], getContext()));
			clockView.requestLayout();
		}
		if (lineView != null) {
			String format = KeyguardSettings.getInstance().getDateFormat();
			if (format == null || format.equals("default")) {
				format = "yyyy-MM-dd";
			}
			lineView.setText(ThemeUtils.formatDate(format, getContext()));
		}
	}

	public void release() {
		removeCallbacks(rebuildTask);
		if (clockView != null) {
			clockView.release();
			clockView = null;
		}
		removeAllViews();
		lineView = null;
		ownerView = null;
	}
}
