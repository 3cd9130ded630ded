/*
 * Shows an image that can be zoomed and panned and draws a list of crop highlights over it,
 * keeping each highlight's matrix in step with the image matrix. Zoom, pan and layout from the
 * base class are overridden so every highlight is updated in the same step as the image. Touches
 * go through onTouchEvent, which reads flags on the hosting CropImageActivity. While saving,
 * touches are ignored. While waiting to pick, a touch only focuses the highlight under the finger
 * and the release commits it. Otherwise the highlight that was hit is dragged or resized, and the
 * image is then shifted, zoomed or recentered so that highlight stays visible.
 */
package com.evrotia.goscreenlock.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * A view that displays an image for cropping. The image can be zoomed and
 * scrolled, and the cropping rectangle can be moved around and resized.
 */
public class CropImageView extends ImageViewTouchBase {
    /**
     * Set on ACTION_DOWN and passed unchanged to handleMotion on every ACTION_MOVE of the same
     * gesture.
     */
    int hitMode; // Hit code of the active highlight; 32 means a move hit.

    /**
     * Highlights in the order they were added; hit tests scan in this order, so when highlights
     * overlap the earliest one hit wins.
     */
    ArrayList<CropHighlightView> highlights = new ArrayList<CropHighlightView>();
    /**
     * Highlight being dragged or resized; set on ACTION_DOWN only when a highlight is hit and
     * cleared on every ACTION_UP, so it is null between gestures.
     */
    CropHighlightView activeHighlight = null;
    /**
     * Previous finger position, so each ACTION_MOVE passes only the delta since the last event,
     * e.g. x of 100 then 104 gives a dx of 4.
     */
    float lastTouchX;
    float lastTouchY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The base class recomputes the fit and sets the image matrix first, so the copies below
        // pick up the new layout.
        super.onLayout(changed, left, top, right, bottom);

        // Without a bitmap there is no image matrix for the highlights to follow.
        if (imageHolder.getBitmap() == null) {
            return;
        }

        for (CropHighlightView hv : highlights) {
            hv.matrix.set(getImageMatrix());
            hv.invalidate();

            if (hv.focused) {
                zoomToHighlight(hv);
            }
        }
    }

    @Override
    protected final void zoomAt(float scale, float centerX, float centerY) {
        // A zoom changes both scale and offset, so each highlight takes a full copy of the image
        // matrix the base call has just set.
        super.zoomAt(scale, centerX, centerY);
        for (CropHighlightView hv : highlights) {
            hv.matrix.set(getImageMatrix());
            hv.invalidate();
        }
    }

    @Override
    protected final void translateBy(float distanceX, float distanceY) {
        // The base call only post-translates suppMatrix and does not set the image matrix, so
        // highlights get the same post-translation instead of a copy of the not yet updated image
        // matrix.
        super.translateBy(distanceX, distanceY);
        for (int i = 0; i < highlights.size(); i++) {
            CropHighlightView hv = (CropHighlightView) highlights.get(i);
            hv.matrix.postTranslate(distanceX, distanceY);
            hv.invalidate();
        }
    }

    /**
     * Picking step: clears focus on all highlights, then focuses only the first one whose hit code
     * is not 1, so at most one is focused and a touch outside all of them leaves none focused.
     */
    private void handleTouch(MotionEvent e) {
        for (int i = 0; i < highlights.size(); i++) {
            CropHighlightView hv = (CropHighlightView) highlights.get(i);
            hv.focused = false;
            hv.invalidate();
        }

        for (int i = 0; i < highlights.size(); i++) {
            CropHighlightView hv = (CropHighlightView) highlights.get(i);
            if (hv.getHit(e.getX(), e.getY()) != 1) {
                if (!hv.focused) {
                    hv.focused = true;
                    hv.invalidate();
                }
                break;
            }
        }

        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The host must be a CropImageActivity, or this cast throws; its saving, waitingToPick and
        // crop fields select the behaviour below.
        CropImageActivity cropImage = (CropImageActivity) getContext();

        // Returning false leaves the gesture unconsumed, so no highlight changes while saving.
        if (cropImage.saving) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (cropImage.waitingToPick) {
                    handleTouch(event);
                    break;
                }

                for (int i = 0; i < highlights.size(); i++) {
                    CropHighlightView hv = (CropHighlightView) highlights.get(i);
                    int edge = hv.getHit(event.getX(), event.getY());
                    // A hit code of 1 means the point misses this highlight. Hit code 32 selects
                    // Move mode, and any other hit code selects Grow.
                    if (edge != 1) {
                        hitMode = edge;
                        activeHighlight = hv;
                        lastTouchX = event.getX();
                        lastTouchY = event.getY();
                        activeHighlight.setMode(
                                (hitMode == 32) ? HighlightMode.Move : HighlightMode.Grow);
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Release in pick mode commits the focused highlight as the crop, hides every
                // other one, zooms to it and leaves pick mode. The early return skips the
                // recentering below. With none focused, nothing is picked.
                if (cropImage.waitingToPick) {
                    for (int i = 0; i < highlights.size(); i++) {
                        CropHighlightView hv = (CropHighlightView) highlights.get(i);
                        if (hv.focused) {
                            cropImage.crop = hv;

                            for (int j = 0; j < highlights.size(); j++) {
                                if (j != i) {
                                    ((CropHighlightView) highlights.get(j)).hidden = true;
                                }
                            }
                            zoomToHighlight(hv);
                            cropImage.waitingToPick = false;
                            return true;
                        }
                    }
                } else if (activeHighlight != null) {
                    zoomToHighlight(activeHighlight);
                    activeHighlight.setMode(HighlightMode.None);
                }
                activeHighlight = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (cropImage.waitingToPick) {
                    handleTouch(event);
                } else if (activeHighlight != null) {
                    // Only the delta since the previous event is applied, then the position is
                    // stored, and keepInView shifts the image if the highlight has left the view.
                    activeHighlight.handleMotion(hitMode,
                            event.getX() - lastTouchX,
                            event.getY() - lastTouchY);
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    keepInView(activeHighlight);
                }
                break;
        }

        // After a release the image is always recentered; during a move only when the zoom scale
        // is exactly 1.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                centerImage();
                break;
            case MotionEvent.ACTION_MOVE:
                if (getScale() == 1F) {
                    centerImage();
                }
                break;
        }

        return true;
    }

    /**
     * Shifts the image so the highlight's drawRect lies inside getLeft/getTop/getRight/getBottom,
     * checking the left and top edges first. For example, with getLeft() 0 and drawRect.left -20,
     * shiftX is 20 and the right edge is not checked.
     */
    private void keepInView(CropHighlightView hv) {
        Rect viewRect = hv.drawRect;
        int shiftX = Math.max(0, getLeft() - viewRect.left);
        int shiftY = Math.max(0, getTop() - viewRect.top);

        // The right edge is checked only when the left edge needs no shift, and it gives zero or a
        // negative shift, e.g. getRight() 480 and right 500 give -20.
        if (shiftX == 0) {
            shiftX = Math.min(0, getRight() - viewRect.right);
        }

        if (shiftY == 0) {
            shiftY = Math.min(0, getBottom() - viewRect.bottom);
        }

        if (shiftX != 0 || shiftY != 0) {
            shiftImage(shiftX, shiftY);
        }
    }

    /**
     * Aims for a scale at which the highlight takes 60% of the view on its tighter axis, never
     * below 1. For a 480x800 view, a 240x200 drawRect and scale 1, the ratios are 2 and 4, the
     * minimum is 2, times 0.6 gives 1.2, and (1.2-1)/1.2 ≈ 0.17 > 0.1 starts an animation. Changes
     * of 10% or less are skipped.
     */
    private void zoomToHighlight(CropHighlightView hv) {
        Rect viewRect = hv.drawRect;

        float width = viewRect.width();
        float height = viewRect.height();
        float viewWidth = getWidth();
        float viewHeight = getHeight();

        float xSizeRatio = viewWidth / width;
        float ySizeRatio = viewHeight / height;
        float minRatio = Math.min(xSizeRatio, ySizeRatio);
        minRatio *= 0.6f;

        float targetScale = Math.max(1f, minRatio * getScale());

        if (Math.abs(targetScale - getScale()) / targetScale > 0.1) {
            float[] coords = new float[2];
            coords[0] = hv.cropRect.centerX();
            coords[1] = hv.cropRect.centerY();

            // Mapping the crop rectangle's centre through the image matrix gives the zoom pivot in
            // view coordinates.
            Matrix matrix = getImageMatrix();
            matrix.mapPoints(coords);
            final float finalTargetScale = targetScale;
            final float finalCenterX = coords[0];
            final float finalCenterY = coords[1];
            animateZoom(finalTargetScale, finalCenterX, finalCenterY);
        }
        // Runs at once against the current drawRect, since animateZoom only posts the animation.
        keepInView(hv);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Highlights are drawn after the image, in list order, so they appear on top.
        super.onDraw(canvas);
        for (int i = 0; i < highlights.size(); i++) {
            ((CropHighlightView) highlights.get(i)).draw(canvas);
        }
    }

    /** Adds an interactive highlight view over the image. */
    public final void addHighlight(CropHighlightView view) {
        // Invalidates so the new highlight appears in the next onDraw.
        this.highlights.add(view);
        invalidate();
    }
}
