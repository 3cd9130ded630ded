/*
 * Drives a MiLockView. A background loop asks the view to redraw once per frame while not paused,
 * and handleTouch passes touch events to the view's screen while holding the screen's lock, then
 * updates the screen with the current time. finish sets the stop flag and interrupts the sleep so
 * the loop ends. The flags are volatile so that writes from another thread are seen by the loop.
 */
package com.evrotia.goscreenlock.newcore.engine;

import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import com.evrotia.goscreenlock.newcore.component.MiLockView;

public class LockViewRenderThread extends Thread{
	
	private Object lock;
    private MiLockView view;
    private int frameDelay;
    private volatile boolean paused = false;
    private volatile boolean stopped = false;
    private long lastTouchTime;
    private int lastTouchX;
    private int lastTouchY;
    public static void init(){
    	
    }
    public LockViewRenderThread(MiLockView v)
    {
        this.view = v;
        lock = new Object();
        
        // The delay is in whole milliseconds per frame, so 30 fps gives 33 ms. A rate of 0 makes
        // the loop sleep until an interrupt, such as the one from finish, wakes it.
        int fr = v.getFrameRate();
        if (fr != 0)
            frameDelay = 1000 / fr;
        else
            frameDelay = Integer.MAX_VALUE;
    }
	
	
	public final void handleTouch(MotionEvent e) {
		final int action = e.getActionMasked();
		final int x = (int) e.getX();
		final int y = (int) e.getY();
		
		if (action == MotionEvent.ACTION_MOVE) {
			// lastTouchTime starts at 0, so the first qualifying move is accepted right away once
			// the device has been up for more than a second. ACTION_DOWN below refreshes only the
			// position, not the time.
			long elapsed = SystemClock.elapsedRealtime() - lastTouchTime;
			
			// report a drag at most once a second, and only after
			// the finger moved more than 5 pixels

			if (elapsed >= 1000) {
				int dx = x - lastTouchX;
				int dy = y - lastTouchY;

				if (dx * dx + dy * dy > 25) {
					view.getScreen().onResume();
					lastTouchTime = SystemClock.elapsedRealtime();
					lastTouchX = x;
					lastTouchY = y;
				}
			}
		}

		if (action == MotionEvent.ACTION_DOWN) {
			lastTouchX = x;
			lastTouchY = y;
		}

		try {
			synchronized (view.getScreen()) {
				try {
					view.getScreen().handleTouch(e);
					view.getScreen().update(SystemClock.elapsedRealtime());
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.e("AwesomeLockScreenView", ex.toString());
				}
			}
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
			Log.e("AwesomeLockScreenView", ex.toString());
		}
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	/** Ends the loop at its next wake-up. */
	public final void finish() {
		stopped = true;
		interrupt();
	}

	@Override
	public void run() {
		while (!stopped) {
			try {
				// An interrupt ends the sleep early. One more redraw can still be requested before
				// stopped is checked again.
				sleep(frameDelay);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

			if (!paused) {
				view.requestRedraw();
			}
		}
	}
}
