/*
 * Renders its child elements into a bitmap of its own instead of the canvas passed to draw, so
 * callers can read the result through getBitmap. The bitmap and its canvas are only allocated in
 * onHide, so onHide must run before draw or recycle.
 */
package com.evrotia.goscreenlock.newcore.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import com.evrotia.goscreenlock.newcore.engine.ElementGroup;
import com.evrotia.goscreenlock.newcore.resource.ScreenUtils;
import com.evrotia.goscreenlock.newcore.resource.ThemeContext;

import org.w3c.dom.Element;

public final class BitmapCanvasElement extends ElementGroup {

    private Bitmap bitmap;
    private Canvas canvas;

    public BitmapCanvasElement(Element element, ThemeContext themeContext) {
        super(element, themeContext);

    }

    @Override
    public final void draw(Canvas c) {
        // Clears the previous frame to fully transparent so this frame's children do not pile up
        // on top of it.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        super.draw(canvas);
    }

    @Override
    public final void recycle() {
        bitmap.recycle();
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public final void onHide() {
        super.onHide();

        float width = getWidth();
        // A negative width counts as unset and falls back to the scaled screen_width expression;
        // height below works the same way.
        if (width < 0) {
            String expression = "screen_width";
            float value = (float) ScreenUtils.evaluateExpression(expression,
                    themeContext.expressionContext);
            width = scale(value);
        }

        float height = getHeight();
        if (height < 0) {
            String expression = "screen_height";
            float value = (float) ScreenUtils.evaluateExpression(expression,
                    themeContext.expressionContext);
            height = scale(value);
        }

        // Rounds to whole pixels for the bitmap size, for example 719.6 becomes 720.
        int w = Math.round(width);
        int h = Math.round(height);

        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setDensity(themeContext.resourceManager.getDensity());
        canvas = new Canvas(bitmap);

    }

}
