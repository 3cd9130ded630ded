/*
 * Handles ChooseLockGesture's done button, and only while lockType is 0. It stores the drawn
 * gesture under tempEntryName and moves the screen to confirmation by showing the match overlay
 * with a fresh GesturePerformedListener.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.view.View;

import com.evrotia.goscreenlock.pro.R;

final class GestureSaveClickListener implements View.OnClickListener {

	final ChooseLockGesture activity;
	
	GestureSaveClickListener(ChooseLockGesture activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		switch (activity.lockType) {
        case 0:
        	activity.gestureLibrary.load();
        	// Removing before adding leaves one gesture under the name, so
        	// GesturePerformedListener's get(0) reads the newest one.
        	activity.gestureLibrary.removeEntry(activity.tempEntryName);
        	activity.gestureLibrary.addGesture(activity.tempEntryName,
        			activity.gesture);
        	activity.gestureLibrary.save();
        	
        	// switch to confirming the drawn gesture
        	activity.lockType = 1;
        	activity.gesturesOverlay.clear(true);
        	activity.matchOverlay.setVisibility(View.VISIBLE);
        	activity.matchOverlay.clear(false);
        	activity.matchOverlay.cancelClearAnimation();
        	// Removing old listeners first keeps a later reset-and-save cycle from stacking
        	// several confirm handlers on the overlay.
        	activity.matchOverlay.removeAllOnGesturePerformedListeners();
        	activity.matchOverlay.addOnGesturePerformedListener(new GesturePerformedListener(activity));
        	activity.doneButton.setEnabled(false);
        	activity.cancelButton.setText(activity.getString(R.string.gesture_reset));
        	activity.topText.setText(activity.getString(R.string.gesture_confir));
            break;
		default:
			break;
		}
	}

}
