package com.evrotia.goscreenlock.newcore.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.evrotia.goscreenlock.newcore.engine.ElementGroup;
import com.evrotia.goscreenlock.newcore.engine.expression.Expression;
import com.evrotia.goscreenlock.newcore.resource.ThemeContext;
import com.evrotia.goscreenlock.newcore.style.ElementStyle;

import org.w3c.dom.Element;

/**
 * A visual element: besides the placement of ElementGroup it has an alignment (align = left,
 * center or right; x is then the left edge, the middle or the right edge), a rotation (angle, in
 * degrees, about pivotX/pivotY from x/y). Subclasses draw in drawScrolling and update in onUpdate.
 */
public class ScreenElement extends ElementGroup {
    protected Paint.Align alignment = Paint.Align.LEFT;
    /** Named elements publish their measures as name.* variables. */
    protected final boolean widthTracked;
    /** The element's name. */
    protected final String engine;
    protected ElementStyle style;
    private final Expression angleExpr;
    private final Expression pivotXExpr;
    private final Expression pivotYExpr;

    public ScreenElement(Element element, ThemeContext themeContext) {
        super(element, themeContext);
        String align = element.getAttribute("align");
        if ("center".equalsIgnoreCase(align)) {
            alignment = Paint.Align.CENTER;
        } else if ("right".equalsIgnoreCase(align)) {
            alignment = Paint.Align.RIGHT;
        }
        engine = id;
        widthTracked = !TextUtils.isEmpty(engine);
        angleExpr = Expression.parse(element.getAttribute("angle"));
        pivotXExpr = Expression.parse(element.getAttribute("pivotX"));
        pivotYExpr = Expression.parse(element.getAttribute("pivotY"));
    }

    @Override
    public final void update(long currentTime) {
        onUpdate(currentTime);
    }

    @Override
    public final void draw(Canvas canvas) {
        drawScrolling(canvas);
    }

    public void onUpdate(long currentTime) {
    }

    public void drawScrolling(Canvas canvas) {
    }

    public final float scaleToScreen(float value) {
        return scale(value);
    }

    public final float getRotation() {
        return angleExpr == null ? 0 : (float) angleExpr.evaluate(themeContext.expressionContext);
    }

    public final float getOriginX() {
        return pivotXExpr == null ? 0 : scale((float) pivotXExpr.evaluate(themeContext.expressionContext));
    }

    public final float getOriginY() {
        return pivotYExpr == null ? 0 : scale((float) pivotYExpr.evaluate(themeContext.expressionContext));
    }

    /** The left edge of a box w wide whose anchor (after the alignment) is at x. */
    public final float getClipLeft(float x, float w) {
        switch (alignment) {
            case CENTER:
                return x - w / 2;
            case RIGHT:
                return x - w;
            default:
                return x;
        }
    }
}
