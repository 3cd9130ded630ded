/*
 * Displays an image through two matrices. baseMatrix fits the rotated bitmap into the view, and
 * suppMatrix holds zoom and pan on top of it. Their product is what setImageMatrix receives. An
 * image set before the view has a width is stored as a pending runnable and run on the next
 * onLayout, which also refits the image to the current size. Zoom is clamped to maxZoom, which is
 * computed when an image is set. centerImage centres the image when it is smaller than the view
 * and otherwise pulls it flush with the edges. When zoomed in, Back first zooms out to scale 1.
 */
package com.evrotia.goscreenlock.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.evrotia.goscreenlock.util.BitmapHolder;

/**
 * Baseclass for {@link CropImageView}. Adds support for scaling and
 * translating the image.
 */
abstract class ImageViewTouchBase extends ImageView {
    /**
     * Fit of the bitmap to the view, rebuilt by computeFitMatrix on each layout and each image
     * set.
     */
    protected Matrix baseMatrix = new Matrix();
    /**
     * Zoom and pan applied after baseMatrix; its X scale is what getScale reports, so 1 means the
     * fitted size.
     */
    protected Matrix suppMatrix = new Matrix();
    /**
     * Buffer reused by every getDisplayMatrix call; its contents are overwritten on the next call.
     */
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];

    /**
     * Upper limit for zoomAt: 1 without a bitmap, otherwise four times the larger bitmap-to-view
     * ratio.
     */
    float maxZoom;
    protected final BitmapHolder imageHolder = new BitmapHolder(null);

    /**
     * -1 until the first onLayout stores the real size.
     */
    int viewWidth = -1;
    int viewHeight = -1;

    protected Handler handler = new Handler();
    /**
     * Image set requested before the view had a width; run once on the next onLayout.
     */
    private Runnable pendingLayout = null;

    public ImageViewTouchBase(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // setImageHolder divides by these fields when it computes maxZoom.
        viewWidth = right - left;
        viewHeight = bottom - top;
        Runnable r = pendingLayout;

        if (r != null) {
            // Cleared before running, so a new pending set stored during the run is kept rather
            // than overwritten with null.
            pendingLayout = null;
            r.run();
        }

        // Only the fit is recomputed; suppMatrix is kept, so zoom and pan survive a relayout.
        if (imageHolder.getBitmap() != null) {
            computeFitMatrix(imageHolder, baseMatrix);
            setImageMatrix(getDisplayMatrix());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tracking the first Back press lets onKeyUp see isTracking and treat the release as a
        // complete press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                event.startTracking();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            // When zoomed in, Back zooms to 1 about the view centre and is consumed; otherwise
            // default Back handling runs.
            if (getScale() > 1.0f) {
                zoomAt(1f, getWidth() / 2f, getHeight() / 2f);
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setBitmapWithRotation(bitmap, 0);
    }

    /**
     * imageHolder records the bitmap and rotation, which the fit, centering and zoom limit later
     * read.
     */
    private void setBitmapWithRotation(Bitmap bitmap, int rotationDegrees) {
        super.setImageBitmap(bitmap);
        Drawable d = getDrawable();

        if (d != null) {
            d.setDither(true);
        }

        imageHolder.setBitmap(bitmap);
        imageHolder.setRotation(rotationDegrees);
    }

    public void clearImage() {
        setImage(null, true);
    }

    public void setImage(Bitmap bitmap, boolean resetSupportMatrix) {
        setImageHolder(new BitmapHolder(bitmap), resetSupportMatrix);
    }

    public void setImageHolder(final BitmapHolder holder, boolean resetSupportMatrix) {

        // No fit is possible before layout gives a width; only the latest such request is kept.
        if (getWidth() <= 0) {
            pendingLayout = new DeferredImageSet(this, holder, resetSupportMatrix);
            return;
        }

        if (holder.getBitmap() != null) {
            computeFitMatrix(holder, baseMatrix);
            setBitmapWithRotation(holder.getBitmap(), holder.getRotation());
        } else {
            baseMatrix.reset();
            setImageBitmap(null);
        }

        // When false, the previous zoom and pan carry over to the new image.
        if (resetSupportMatrix) {
            suppMatrix.reset();
        }
        setImageMatrix(getDisplayMatrix());

        // For a 2000x1000 bitmap in a 500x800 view: max(4, 1.25) * 4 gives a maxZoom of 16.
        if (imageHolder.getBitmap() == null) {
            maxZoom = 1F;
        } else {
            maxZoom = Math.max((float)imageHolder.getWidth() / (float)viewWidth,
                    (float)imageHolder.getHeight() / (float)viewHeight) * 4;
        }
    }

    /** Centers the image in the view. */
    protected final void centerImage() {
        if (imageHolder.getBitmap() != null) {
            final Matrix m = getDisplayMatrix();
            RectF rect = new RectF(0, 0, imageHolder.getBitmap().getWidth(),
                    imageHolder.getBitmap().getHeight());

            // Maps the bitmap bounds through the display matrix to get the image's on-screen
            // rectangle. For example, height 600 in an 800 view with top 50 gives deltaY =
            // (800-600)/2 - 50 = 50.
            m.mapRect(rect);

            float height = rect.height();
            float width = rect.width();

            float deltaX = 0, deltaY = 0;

            int viewHeight = getHeight();
            if (height < viewHeight) {
                deltaY = (viewHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = getHeight() - rect.bottom;
            }

            int viewWidth = getWidth();
            if (width < viewWidth) {
                deltaX = (viewWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }

            // Goes through translateBy, so subclass overrides move their overlays too, then the
            // result is applied.
            translateBy(deltaX, deltaY);
            setImageMatrix(getDisplayMatrix());
        }
    }

    /**
     * Shown code only post-applies uniform scales and translations to suppMatrix, so its X scale
     * is the zoom factor.
     */
    protected final float getScale() {
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /** Setup the base matrix so that the image is centered and scaled properly. */
    private void computeFitMatrix(BitmapHolder holder, Matrix matrixOut) {
        // Rotates, then scales by the smaller per-axis fit capped at 3, then centres. For a
        // 240x200 image in a 480x800 view, the scales are 2 and min(4, 3) = 3, so scale 2 and
        // offset (0, 200).
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float w = holder.getWidth();
        float h = holder.getHeight();
        matrixOut.reset();

        // Up-scaling is limited to 3x.
        float widthScale = Math.min(viewWidth / w, 3.0f);
        float heightScale = Math.min(viewHeight / h, 3.0f);
        float scale = Math.min(widthScale, heightScale);
        matrixOut.postConcat(holder.getRotateMatrix());
        matrixOut.postScale(scale, scale);
        matrixOut.postTranslate((viewWidth - w * scale) / 2F,
                (viewHeight - h * scale) / 2F);
    }

    private Matrix getDisplayMatrix() {
        // suppMatrix is applied after the fit, so zoom and pan act in view coordinates.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    protected void zoomAt(float scale, float centerX, float centerY) {
        if (scale > maxZoom) {
            scale = maxZoom;
        }

        float oldScale = getScale();
        // suppMatrix is scaled by the ratio so it ends at the target, e.g. from 1.5 to 3 gives 2.
        // The pivot stays fixed on screen, and centerImage then removes any gaps.
        float deltaScale = scale / oldScale;

        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getDisplayMatrix());
        centerImage();
    }

    /** Animates a zoom to the given scale around the given position. */
    protected final void animateZoom(float scale, float centerX, float centerY) {
        int animationTotalMs = 300;
        // Scale change per millisecond over 300 ms, e.g. from 1 to 1.6 gives 0.002; this value,
        // the start time and the start scale go to the posted ZoomAnimation.
        float deltaScale = (scale - getScale()) / (animationTotalMs);
        float startScale =  getScale();

        long startTime = System.currentTimeMillis();

        handler.post(new ZoomAnimation(this, startTime, startScale,
                deltaScale, centerX, centerY));
    }

    protected void translateBy(float distanceX, float distanceY) {
        // Changes only suppMatrix; shiftImage and centerImage apply the result with
        // setImageMatrix.
        suppMatrix.postTranslate(distanceX, distanceY);
    }

    /** Translates the image and updates the display matrix. */
    protected final void shiftImage(float distanceX, float distanceY) {
        translateBy(distanceX, distanceY);
        setImageMatrix(getDisplayMatrix());
    }
}
