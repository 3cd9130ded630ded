package com.evrotia.goscreenlock.transition;

import android.view.animation.Interpolator;

/**
 * Unlock effect 6: starts slowly and speeds up, so the screen collapses fast at the end.
 */
public final class TransitionInterpolator implements Interpolator {
	@Override
	public final float getInterpolation(float input) {
		return input * input * input;
	}
}
