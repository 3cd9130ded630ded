package com.evrotia.goscreenlock.component;

import android.content.Context;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.engine.DrawableCache;
import com.evrotia.goscreenlock.engine.ElementInfo;
import com.evrotia.goscreenlock.newtheme.ClockImageView;

/**
 * The Time element of a scripted theme. When the theme has the digit images "src_0".."src_9",
 * "src_dot" (and "src_am"/"src_pm") it draws the time with them, through the default theme's
 * ClockImageView; otherwise it shows the time as text in the element's colour and size. Its Event
 * child acts on a single or double tap like a Button's.
 */
public final class ImageSwitcherView extends FrameLayout {
	/** Date patterns of the time by format index: 0 is 12-hour with AM/PM, 1 is 24-hour. */
	public static final String[] FORMATS = ClockImageView.formats;
	/** The patterns whose formatted time names the digit images, by the same index. */
	public static final String[] resourceNames = ClockImageView.formats;

	private final int hour24;
	private int formatIndex;
	private ClockImageView clock = null;
	private TextView label = null;
	private ElementInfo info = null;
	private LockView lockListener = null;
	private final GestureDetector gestureDetector;

	public ImageSwitcherView(Context context, String src, int hour24, DrawableCache drawableCache) {
		super(context);
		this.hour24 = hour24;
		formatIndex = hour24 == 1 ? 1 : 0;
		ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (src != null && src.length() > 0 && drawableCache.getDrawable2(src + "_0") != null) {
			clock = new ClockImageView(drawableCache.getResourceContext(), src, formatIndex);
			addView(clock, params);
		} else {
			label = new TextView(context);
			label.setSingleLine(true);
			addView(label, params);
		}
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return info != null;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (lockListener != null && info != null && "singleclick".equals(info.key)) {
					return lockListener.onTagTap(info, null);
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (lockListener != null && info != null && "doubleclick".equals(info.key)) {
					return lockListener.onItemDoubleTap(info);
				}
				return false;
			}
		});
	}

	/**
	 * The theme's format names the clock: one with an A (as "HH:MM A") is 12-hour with AM/PM,
	 * one without is 24-hour; the user's 24-hour setting always wins.
	 */
	public final void setFormat(String format) {
		formatIndex = (hour24 == 1 || format.toUpperCase().indexOf('A') < 0) ? 1 : 0;
		if (clock != null) {
			clock.setMode(formatIndex == 1);
		}
	}

	public final int getFormatIndex() {
		return formatIndex;
	}

	public final int getCurrentIndex() {
		return formatIndex;
	}

	public final void setColor(int color) {
		if (label != null) {
			label.setTextColor(color);
		}
	}

	public final void setTextSize(int size) {
		if (label != null) {
			label.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	public final void setText(String text) {
		setImageName(text);
	}

	/**
	 * Shows a time formatted from FORMATS or resourceNames, as images or as text.
	 */
	public final void setImageName(String time) {
		if (clock != null) {
			clock.setTime(time);
		} else {
			label.setText(time);
		}
		requestLayout();
	}

	/**
	 * The width the time takes, known before layout, for right and centre alignment.
	 */
	public final int getSlideWidth() {
		if (clock != null) {
			return clock.getTotalWidth();
		}
		return (int) label.getPaint().measureText(label.getText().toString());
	}

	public final void setInfo(ElementInfo info) {
		this.info = info;
	}

	public final void setLockListener(LockView listener) {
		lockListener = listener;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
