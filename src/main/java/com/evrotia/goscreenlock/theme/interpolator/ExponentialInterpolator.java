/*
 * Animation curve that rises steeply and then eases out exponentially, built from two pieces
 * joined at one eighth of the input range.
 */
package com.evrotia.goscreenlock.theme.interpolator;

import android.view.animation.Interpolator;

public final class ExponentialInterpolator implements Interpolator {
	static float normalizer;

	static {
        // Set to 1 first so that expCurve(1) yields the raw value; its reciprocal then scales the
        // curve to reach exactly 1.
        normalizer = 1.f;
        // Scale the curve so that it reaches 1 at the end
        normalizer = 1.0f / expCurve(1.f);
	}

	static private float expCurve(float x) {
        if (x < 1.0f / 8.0f)
            return (8.0f * x - (1.0f - (float) Math.exp(-8.0f * x))) * normalizer;
        else
            return (0.36787945f + (1.0f - (float) Math.exp(1.f - 8.0f * x)) * 0.63212055f) * normalizer;
	}

	@Override
	public final float getInterpolation(float t) {
		return expCurve(t);
	}
}
