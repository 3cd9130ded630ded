package com.evrotia.goscreenlock.newtheme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.evrotia.goscreenlock.engine.LockState;
import com.evrotia.goscreenlock.util.DeviceUtil;

/**
 * Charging animation of the default theme: a bar along the 70% line, just above the "NN%" text,
 * that fills from the battery level to the full width and starts over. ChargingLoopTask moves it
 * on a background thread while ThemeUtils.running is true.
 */
public class ChargingView extends View {
	/**
	 * Left edge of the bar in px; it is never above 0, so the bar covers (width + position) px.
	 */
	int position = 0;
	/** Pixels the bar moves per frame. */
	int step = 1;
	/** Position at which the bar is full and wraps back. */
	int limit = 0;
	boolean charging = false;
	private Thread loopThread = null;
	private Paint paint = null;

	public ChargingView(Context context) {
		super(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xCC44DD66);
		// One percent of the width per frame, so a full sweep takes about three seconds.
		step = Math.max(1, ThemeUtils.screenWidth / 100);
		position = startPosition();
	}

	static int startPosition() {
		return (int)((float)(LockState.batteryLevel - 100) * 0.01F * (float)ThemeUtils.screenWidth);
	}

	/**
	 * Restarts the bar at the battery level and starts the loop thread unless one is running.
	 */
	public void startCharging() {
		charging = true;
		position = startPosition();
		if (loopThread == null || !loopThread.isAlive()) {
			loopThread = new Thread(new ChargingLoopTask(this));
			loopThread.start();
		}
		invalidate();
	}

	/**
	 * Hides the bar. The loop thread ends by itself once ThemeUtils.running is cleared.
	 */
	public void stopCharging() {
		charging = false;
		invalidate();
	}

	public void release() {
		charging = false;
		loopThread = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!charging || paint == null) {
			return;
		}
		float bottom = ThemeUtils.screenHeight * 0.7F;
		float top = bottom - DeviceUtil.dipToPixel(4.0F);
		canvas.drawRect(0.0F, top, ThemeUtils.screenWidth + Math.min(position, limit), bottom, paint);
	}
}
