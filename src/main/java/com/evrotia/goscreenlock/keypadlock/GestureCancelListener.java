/*
 * Click listener that closes the ChooseLockGesture screen by calling finish on it.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.view.View;

final class GestureCancelListener implements View.OnClickListener {
	
	final ChooseLockGesture activity;
	
	GestureCancelListener(ChooseLockGesture activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
