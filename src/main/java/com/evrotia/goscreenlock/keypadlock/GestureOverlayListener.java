/*
 * Follows drawing on ChooseLockGesture's gesture overlay. It stores each finished gesture in
 * activity.gesture and enables the done button only when that gesture is long enough.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.gesture.GestureOverlayView;
import android.view.MotionEvent;

final class GestureOverlayListener implements
		GestureOverlayView.OnGestureListener {

	final ChooseLockGesture activity;
	
	private GestureOverlayListener(ChooseLockGesture activity) {
		this.activity = activity;
	}
	
	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	GestureOverlayListener(ChooseLockGesture activity, byte param) {
		this(activity);
	}

	@Override
	public void onGesture(GestureOverlayView overlay, MotionEvent event) {
		activity.doneButton.setEnabled(false);
	}

	@Override
	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
		
	}

	@Override
	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
		activity.gesture = overlay.getGesture();
		// too short gestures are discarded
		if (activity.gesture.getLength() < 60.0F) {
			// For example, a length of 45 clears the overlay and leaves done disabled, as
			// onGestureStarted left it, while a length of 80 enables done.
			overlay.clear(false);
		} else {
			activity.doneButton.setEnabled(true);
		}
	}

	@Override
	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
		activity.doneButton.setEnabled(false);
		activity.gesture = null;
	}

}
