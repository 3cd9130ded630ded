/*
 * Draws one skin image into a box placed by ElementGroup. The bitmap is loaded in the constructor
 * and again by refresh, and draw stretches it into the box, taking the image's own size for a side
 * given as negative and keeping the width between getMinWidth and getMaxWidth, which subclasses
 * may override.
 */
package com.evrotia.goscreenlock.newcore.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.evrotia.goscreenlock.newcore.engine.ElementGroup;
import com.evrotia.goscreenlock.newcore.resource.ThemeContext;

import org.w3c.dom.Element;

/**
 * An image of the skin folder (src) drawn at x, y, at its own size unless w or h is given; the
 * width is kept between getMinWidth and getMaxWidth.
 */
public class BitmapElement extends ElementGroup {
    protected Bitmap wallpaper;
    /**
     * Read from themeContext.screen at build time, so the root must be registered first.
     */
    protected final MainComponent screen;
    private final String src;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BitmapElement(Element element, ThemeContext themeContext) {
        super(element, themeContext);
        screen = themeContext.screen;
        src = element.getAttribute("src");
        wallpaper = themeContext.resourceManager.getImageBitmap(src);
    }

    @Override
    public void refresh() {
        wallpaper = themeContext.resourceManager.getImageBitmap(src);
    }

    public float getMinWidth() {
        return 0;
    }

    public float getMaxWidth() {
        return Float.MAX_VALUE;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = wallpaper;
        // A missing, recycled or hidden image draws nothing.
        if (bitmap == null || bitmap.isRecycled() || !isVisible()) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        // Example: no w (negative), a 200-pixel-wide image and a max width of 150 give 150; the
        // height is never clamped.
        w = Math.max(getMinWidth(), Math.min(getMaxWidth(), w < 0 ? bitmap.getWidth() : w));
        h = h < 0 ? bitmap.getHeight() : h;
        float x = getX();
        float y = getY();
        paint.setAlpha(getAlpha());
        canvas.drawBitmap(bitmap, null, new RectF(x, y, x + w, y + h), paint);
    }
}
