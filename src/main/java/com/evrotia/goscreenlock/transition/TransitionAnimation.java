/*
 * initialize stores half the height. Each frame rotates the camera about Y from 0 to -90 degrees
 * with the interpolated time, copies that into the transformation's matrix and lowers alpha from 1
 * to 0.
 */
package com.evrotia.goscreenlock.transition;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Unlock effect 5: the lock screen turns away like a page about its left edge while it fades.
 */
public final class TransitionAnimation extends Animation {
	private final Camera camera = new Camera();
	private float centerY = 0f;

	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		centerY = height / 2f;
	}

	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(-90f * interpolatedTime);
		camera.getMatrix(matrix);
		camera.restore();
		// The Y shifts move the pivot to mid-height of the left edge.
		matrix.preTranslate(0f, -centerY);
		matrix.postTranslate(0f, centerY);
		t.setAlpha(1f - interpolatedTime);
	}
}
