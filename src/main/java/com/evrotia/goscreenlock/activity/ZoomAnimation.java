package com.evrotia.goscreenlock.activity;

/**
 * One step of ImageViewTouchBase.animateZoom: zooms to the scale reached after the time gone since
 * the start, and posts itself again until the 300 ms are over.
 */
final class ZoomAnimation implements Runnable {
	private static final float DURATION_MS = 300f;

	final ImageViewTouchBase view;
	private final long startTime;
	private final float startScale;
	private final float deltaScale;
	private final float centerX;
	private final float centerY;

	ZoomAnimation(ImageViewTouchBase view, long startTime, float startScale, float deltaScale,
			float centerX, float centerY) {
		this.view = view;
		this.startTime = startTime;
		this.startScale = startScale;
		this.deltaScale = deltaScale;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public final void run() {
		float currentMs = Math.min(DURATION_MS, System.currentTimeMillis() - startTime);
		view.zoomAt(startScale + deltaScale * currentMs, centerX, centerY);
		if (currentMs < DURATION_MS) {
			view.handler.post(this);
		}
	}
}
