package com.evrotia.goscreenlock.activity;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The crop rectangle drawn over the image of a CropImageView. cropRect is kept in image pixels;
 * matrix maps it onto the view (the view refreshes it on every layout and zoom) and drawRect is
 * the result. Dragging inside moves it, dragging near an edge resizes it, always inside the image
 * and, when asked, at a fixed aspect ratio.
 */
final class CropHighlightView {

	/** Hit codes of getHit: edges may combine (a corner); GROW_NONE is a miss. */
	static final int GROW_NONE = 1;
	static final int GROW_LEFT_EDGE = 2;
	static final int GROW_RIGHT_EDGE = 4;
	static final int GROW_TOP_EDGE = 8;
	static final int GROW_BOTTOM_EDGE = 16;
	static final int MOVE = 32;

	/** How far from an edge, in view pixels, a touch still grabs it. */
	private static final float EDGE_SLOP = 20f;
	/** Smallest width of the crop, in image pixels. */
	private static final float MIN_SIZE = 25f;

	final View view;
	Matrix matrix = new Matrix();
	boolean focused = false;
	boolean hidden = false;
	Rect drawRect = new Rect();
	RectF cropRect = new RectF();

	private RectF imageRect = new RectF();
	private boolean maintainAspect = false;
	private float aspectRatio = 1f;
	private HighlightMode mode = HighlightMode.None;
	private Drawable arrowHorizontal = null;
	private Drawable arrowVertical = null;

	private final Paint dimPaint = new Paint();
	private final Paint outlinePaint = new Paint();

	CropHighlightView(View view) {
		this.view = view;
		dimPaint.setColor(0x88000000);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(3f);
		outlinePaint.setAntiAlias(true);
	}

	/**
	 * @param imageRect the whole image, in image pixels
	 * @param crop the starting crop, in image pixels
	 * @param keepAspect whether resizing keeps crop's width/height ratio
	 */
	final void setup(Matrix m, Rect imageRect, RectF crop, boolean keepAspect,
			Drawable horizontal, Drawable vertical) {
		matrix = new Matrix(m);
		this.imageRect = new RectF(imageRect);
		cropRect = new RectF(crop);
		maintainAspect = keepAspect;
		aspectRatio = crop.width() / crop.height();
		arrowHorizontal = horizontal;
		arrowVertical = vertical;
		drawRect = computeLayout();
	}

	final void setMode(HighlightMode newMode) {
		if (newMode != mode) {
			mode = newMode;
			view.invalidate();
		}
	}

	/** The crop in whole image pixels. */
	final Rect getCropRect() {
		return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right,
				(int) cropRect.bottom);
	}

	/** Recomputes drawRect after the matrix changed. */
	final void invalidate() {
		drawRect = computeLayout();
	}

	/**
	 * Which part of the highlight a touch at (x, y), in view pixels, takes: the edges within
	 * EDGE_SLOP, else MOVE inside, else GROW_NONE.
	 */
	final int getHit(float x, float y) {
		Rect r = computeLayout();
		boolean betweenTopAndBottom = y >= r.top - EDGE_SLOP && y < r.bottom + EDGE_SLOP;
		boolean betweenLeftAndRight = x >= r.left - EDGE_SLOP && x < r.right + EDGE_SLOP;
		int hit = 0;
		if (betweenTopAndBottom && Math.abs(r.left - x) < EDGE_SLOP) {
			hit |= GROW_LEFT_EDGE;
		}
		if (betweenTopAndBottom && Math.abs(r.right - x) < EDGE_SLOP) {
			hit |= GROW_RIGHT_EDGE;
		}
		if (betweenLeftAndRight && Math.abs(r.top - y) < EDGE_SLOP) {
			hit |= GROW_TOP_EDGE;
		}
		if (betweenLeftAndRight && Math.abs(r.bottom - y) < EDGE_SLOP) {
			hit |= GROW_BOTTOM_EDGE;
		}
		if (hit == 0) {
			hit = r.contains((int) x, (int) y) ? MOVE : GROW_NONE;
		}
		return hit;
	}

	/**
	 * Applies a finger step (dx, dy), in view pixels, to the part that getHit returned.
	 */
	final void handleMotion(int edge, float dx, float dy) {
		Rect r = computeLayout();
		if (edge == GROW_NONE || r.width() <= 0 || r.height() <= 0) {
			return;
		}
		// View pixels to image pixels.
		float xScale = cropRect.width() / r.width();
		float yScale = cropRect.height() / r.height();
		if (edge == MOVE) {
			moveBy(dx * xScale, dy * yScale);
			return;
		}
		if ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) {
			dx = 0;
		}
		if ((edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0) {
			dy = 0;
		}
		// Dragging the left or top edge outwards is a negative step that grows the crop.
		float xDelta = dx * xScale * ((edge & GROW_LEFT_EDGE) != 0 ? -1 : 1);
		float yDelta = dy * yScale * ((edge & GROW_TOP_EDGE) != 0 ? -1 : 1);
		growBy(xDelta, yDelta);
	}

	private void moveBy(float dx, float dy) {
		cropRect.offset(dx, dy);
		cropRect.offset(Math.max(0, imageRect.left - cropRect.left),
				Math.max(0, imageRect.top - cropRect.top));
		cropRect.offset(Math.min(0, imageRect.right - cropRect.right),
				Math.min(0, imageRect.bottom - cropRect.bottom));
		drawRect = computeLayout();
		view.invalidate();
	}

	/** Grows (or shrinks) the crop by dx on each side and dy at top and bottom. */
	private void growBy(float dx, float dy) {
		if (maintainAspect) {
			if (dx != 0) {
				dy = dx / aspectRatio;
			} else if (dy != 0) {
				dx = dy * aspectRatio;
			}
		}
		RectF r = new RectF(cropRect);
		if (dx > 0 && r.width() + 2 * dx > imageRect.width()) {
			dx = (imageRect.width() - r.width()) / 2;
			if (maintainAspect) {
				dy = dx / aspectRatio;
			}
		}
		if (dy > 0 && r.height() + 2 * dy > imageRect.height()) {
			dy = (imageRect.height() - r.height()) / 2;
			if (maintainAspect) {
				dx = dy * aspectRatio;
			}
		}
		r.inset(-dx, -dy);
		if (r.width() < MIN_SIZE) {
			r.inset(-(MIN_SIZE - r.width()) / 2, 0);
		}
		float minHeight = maintainAspect ? MIN_SIZE / aspectRatio : MIN_SIZE;
		if (r.height() < minHeight) {
			r.inset(0, -(minHeight - r.height()) / 2);
		}
		// Shift back inside the image.
		if (r.left < imageRect.left) {
			r.offset(imageRect.left - r.left, 0);
		} else if (r.right > imageRect.right) {
			r.offset(imageRect.right - r.right, 0);
		}
		if (r.top < imageRect.top) {
			r.offset(0, imageRect.top - r.top);
		} else if (r.bottom > imageRect.bottom) {
			r.offset(0, imageRect.bottom - r.bottom);
		}
		cropRect.set(r);
		drawRect = computeLayout();
		view.invalidate();
	}

	private Rect computeLayout() {
		RectF r = new RectF(cropRect);
		matrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right),
				Math.round(r.bottom));
	}

	/** Dims the view outside the crop (when focused), outlines it and, while resizing, shows the arrows. */
	final void draw(Canvas canvas) {
		if (hidden) {
			return;
		}
		Rect r = drawRect;
		if (focused) {
			int w = view.getWidth();
			int h = view.getHeight();
			canvas.drawRect(0, 0, w, r.top, dimPaint);
			canvas.drawRect(0, r.bottom, w, h, dimPaint);
			canvas.drawRect(0, r.top, r.left, r.bottom, dimPaint);
			canvas.drawRect(r.right, r.top, w, r.bottom, dimPaint);
			outlinePaint.setColor(0xFFFF8A00);
		} else {
			outlinePaint.setColor(0xFF000000);
		}
		canvas.drawRect(r, outlinePaint);
		if (mode == HighlightMode.Grow) {
			drawArrow(canvas, arrowHorizontal, r.left, r.centerY());
			drawArrow(canvas, arrowHorizontal, r.right, r.centerY());
			drawArrow(canvas, arrowVertical, r.centerX(), r.top);
			drawArrow(canvas, arrowVertical, r.centerX(), r.bottom);
		}
	}

	private static void drawArrow(Canvas canvas, Drawable arrow, int x, int y) {
		if (arrow == null) {
			return;
		}
		int w = arrow.getIntrinsicWidth() / 2;
		int h = arrow.getIntrinsicHeight() / 2;
		arrow.setBounds(x - w, y - h, x + w, y + h);
		arrow.draw(canvas);
	}
}
