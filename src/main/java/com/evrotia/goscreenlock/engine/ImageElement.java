/*
 * Holds a drawable with a pixel offset and size, and a ScreenElement can be attached to it through
 * attachTo. Width and height fall back lazily to the bitmap's size, and bounds are rebuilt from
 * offset and size. On phase 1 of execute, the x and y expressions are converted from dip to
 * pixels, the bounds are refreshed and the owning element is redrawn.
 */
package com.evrotia.goscreenlock.engine;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.evrotia.goscreenlock.expression.ScriptException;
import com.evrotia.goscreenlock.util.DeviceUtil;

public final class ImageElement implements ActionTarget {

    /**
     * Must be a BitmapDrawable whenever getWidth or getHeight need their fallback, because both
     * cast it.
     */
    public Drawable image = null;
    public int offsetX = 0;
    public int offsetY = 0;
    public int width = 0;
    public int height = 0;
    private ScreenElement owner = null;
    private Rect bounds = null;
    public String xExpression = null;
    public String yExpression = null;
    public String sizeExpression = null;

    public final void setOwner(ScreenElement owner) {
        this.owner = owner;
    }

    public final int getWidth() {
        // Zero means unset. The first call with an image copies the bitmap width into the field,
        // and later calls return that stored value until width is set back to 0.
        if (width == 0 && image != null) {
            Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
            if (bitmap != null)
                width = bitmap.getWidth();
        }
        return width;
    }

    public final int getHeight() {
        if (height == 0 && image != null) {
            Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
            if (bitmap != null)
                height = bitmap.getHeight();
        }
        return height;
    }

    /**
     * Built on first use only. Later offset or size changes show up only after execute(1) calls
     * updateBounds.
     */
    public final Rect getBounds() {
        if (bounds == null)
            updateBounds();
        return bounds;
    }

    private void updateBounds() {
        if (bounds == null) {
            bounds = new Rect();
        }
        bounds.set(offsetX, offsetY, offsetX + getWidth(),
                offsetY + getHeight());
    }

    // implements ActionTarget
    @Override
    public final void execute(int phase) throws ScriptException {
        switch (phase) {
            case 1:
                String posX = xExpression;
                String posY = yExpression;
                // A null expression keeps the current offset.
                if (posX != null) {
                    offsetX = DeviceUtil.dipToPixel((float) LockScreenInflater.parseDimension(posX));
                }
                if (posY != null) {
                    offsetY = DeviceUtil.dipToPixel((float) LockScreenInflater.parseDimension(posY));
                }
                updateBounds();
                // attachTo makes owner.parent the ImageElement it linked, normally this one. Its
                // offsets receive the new values, and the owner's view is invalidated.
                if (owner != null) {
                    owner.parent.offsetX = offsetX;
                    owner.parent.offsetY = offsetY;
                    owner.refresh();
                }
                break;
            default:
                break;
        }
    }

    // implements ActionTarget
    @Override
    public final void cancel(int phase) {
    }

}
