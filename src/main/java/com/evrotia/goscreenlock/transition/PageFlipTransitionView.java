package com.evrotia.goscreenlock.transition;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws the lock screen's content and background layers as one page whose corner (the flip
 * origin) is pulled by the finger: the page folds along the line halfway between the origin and
 * where the corner now is, the folded part showing its back. Origin coordinates past the middle
 * are given negative, counted from the right or bottom edge.
 */
public final class PageFlipTransitionView extends View {
	private ViewGroup content = null;
	private ViewGroup background = null;
	private int originX = 0;
	private int originY = 0;
	private int offsetX = 0;
	private int offsetY = 0;
	private final Paint backPaint = new Paint();
	private final Paint edgePaint = new Paint();
	private final Path path = new Path();
	private final Matrix matrix = new Matrix();

	public PageFlipTransitionView(Context context) {
		super(context);
		backPaint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
		edgePaint.setColor(Color.argb(0x60, 0, 0, 0));
		edgePaint.setStrokeWidth(2f);
	}

	/**
	 * The layers drawn as the page; they stay hidden themselves.
	 */
	public final void attachLayers(ViewGroup content, ViewGroup background) {
		this.content = content;
		this.background = background;
		invalidate();
	}

	public final void setFlipOrigin(int x, int y) {
		originX = x;
		originY = y;
		invalidate();
	}

	/**
	 * Where the pulled corner is, in the origin's coordinates.
	 */
	public final void setFlipPosition(int x, int y) {
		setFlipOffset(x - originX, y - originY);
	}

	/**
	 * How far the corner has been pulled from the origin.
	 */
	public final void setFlipOffset(int dx, int dy) {
		offsetX = dx;
		offsetY = dy;
		invalidate();
	}

	/**
	 * Lets go of the layers; nothing is drawn afterwards.
	 */
	public final void recycle() {
		content = null;
		background = null;
		invalidate();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		if (content == null && background == null) {
			return;
		}
		float width = getWidth();
		float height = getHeight();
		float dx = offsetX;
		float dy = offsetY;
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		if (length < 1f) {
			drawPage(canvas);
			return;
		}
		float ox = originX < 0 ? width + originX : originX;
		float oy = originY < 0 ? height + originY : originY;
		// the fold line runs through the midpoint, across the pull direction (ux, uy)
		float mx = ox + dx / 2f;
		float my = oy + dy / 2f;
		float ux = dx / length;
		float uy = dy / length;
		float far = 2f * (width + height);
		path.reset();
		path.moveTo(mx - uy * far, my + ux * far);
		path.lineTo(mx + uy * far, my - ux * far);
		path.lineTo(mx + uy * far + ux * far, my - ux * far + uy * far);
		path.lineTo(mx - uy * far + ux * far, my + ux * far + uy * far);
		path.close();

		// the part of the page beyond the fold stays flat
		canvas.save();
		canvas.clipPath(path);
		drawPage(canvas);
		canvas.restore();

		// the folded part lies mirrored over it, back side up
		float d = mx * ux + my * uy;
		matrix.setValues(new float[] { 1f - 2f * ux * ux, -2f * ux * uy, 2f * d * ux,
				-2f * ux * uy, 1f - 2f * uy * uy, 2f * d * uy, 0f, 0f, 1f });
		canvas.save();
		canvas.clipPath(path);
		canvas.concat(matrix);
		canvas.clipRect(0f, 0f, width, height);
		canvas.drawRect(0f, 0f, width, height, backPaint);
		canvas.restore();
		canvas.drawLine(mx - uy * far, my + ux * far, mx + uy * far, my - ux * far, edgePaint);
	}

	private void drawPage(Canvas canvas) {
		drawLayer(canvas, background);
		drawLayer(canvas, content);
	}

	private static void drawLayer(Canvas canvas, ViewGroup layer) {
		if (layer != null) {
			canvas.save();
			canvas.translate(layer.getLeft(), layer.getTop());
			layer.draw(canvas);
			canvas.restore();
		}
	}
}
