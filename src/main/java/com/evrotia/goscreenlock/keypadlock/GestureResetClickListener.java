/*
 * Handles ChooseLockGesture's cancel/reset button according to lockType. In state 0 it closes the
 * screen. In states 1 and 2 it returns to drawing a new gesture: it hides the match overlay,
 * disables done and restores the draw texts.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.view.View;

import com.evrotia.goscreenlock.pro.R;

final class GestureResetClickListener implements View.OnClickListener {

	final ChooseLockGesture activity;
	
	GestureResetClickListener(ChooseLockGesture activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		switch (activity.lockType) {
        case 0:
        	activity.finish();
            break;
        case 1:
        case 2:
        	activity.doneButton.setEnabled(false);
        	activity.lockType = 0;
        	activity.matchOverlay.setVisibility(View.GONE);
        	activity.doneButton.setText(activity.getString(
            		R.string.gesture_continue));
        	activity.topText.setText(activity.getString(
        			R.string.gesture_draw));
        	activity.cancelButton.setText(activity.getString(
        			R.string.gesture_cancel));
            break;
		default:
			break;
		}
	}

}
