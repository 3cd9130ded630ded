package com.evrotia.goscreenlock.activity;

import com.evrotia.goscreenlock.util.BitmapHolder;

/**
 * An image set on the crop view before it had a size, applied at its first layout.
 */
final class DeferredImageSet implements Runnable {
	final ImageViewTouchBase view;
	private final BitmapHolder holder;
	private final boolean resetSupportMatrix;

	DeferredImageSet(ImageViewTouchBase view, BitmapHolder holder, boolean resetSupportMatrix) {
		this.view = view;
		this.holder = holder;
		this.resetSupportMatrix = resetSupportMatrix;
	}

	public final void run() {
		view.setImageHolder(holder, resetSupportMatrix);
	}
}
