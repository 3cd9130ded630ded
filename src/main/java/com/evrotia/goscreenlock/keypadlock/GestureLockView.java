/*
 * Inflates the gesture layout into itself and opens the gesture library file at the app's gesture
 * path. Each performed gesture goes to a GestureUnlockListener holding this view, which can reach
 * the library, the callback and reset through package-visible members.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.content.Context;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.utils.AppUtils;

/**
 * Gesture unlock view: a drawn gesture that matches the one saved as "golocker" unlocks.
 */
public final class GestureLockView extends LinearLayout {

	/**
	 * fromFile only names the file; loading it is left to whoever uses the library.
	 */
	GestureLibrary gestureLibrary = null;

	UnlockCallback callback = null;

	private GestureOverlayView overlay = null;

	private TextView hintText = null;

	public GestureLockView(Context context, UnlockCallback callback) {
		super(context);
		this.callback = callback;
		LayoutInflater.from(context).inflate(R.layout.keyguard_screen_gesture,
				this, true);
		this.hintText = (TextView) findViewById(R.id.gesture_hint);
		this.overlay = (GestureOverlayView) findViewById(R.id.gesture_unlock_overlay);
		this.gestureLibrary = GestureLibraries.fromFile(AppUtils
				.getGesturePath(context.getApplicationContext()));
		this.overlay.addOnGesturePerformedListener(new GestureUnlockListener(this));
	}

	/**
	 * After a wrong gesture: wipes it and says so.
	 */
	void reset() {
		// clear(false) removes the drawn gesture at once, without the fade-out animation.
		this.overlay.clear(false);
		this.hintText.setText(R.string.gesture_confir_error);
	}
}
