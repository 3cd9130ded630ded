package com.evrotia.goscreenlock.newcore.engine;

import android.graphics.Canvas;
import android.util.Log;

import com.evrotia.goscreenlock.newcore.component.BaseComponent;
import com.evrotia.goscreenlock.newcore.component.BitmapCanvasElement;
import com.evrotia.goscreenlock.newcore.component.BitmapElement;
import com.evrotia.goscreenlock.newcore.component.ExpressionElement;
import com.evrotia.goscreenlock.newcore.component.TextScreenElement;
import com.evrotia.goscreenlock.newcore.component.VarListElement;
import com.evrotia.goscreenlock.newcore.component.WallpaperElement;
import com.evrotia.goscreenlock.newcore.engine.expression.Expression;
import com.evrotia.goscreenlock.newcore.resource.ThemeContext;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * A placed element of a manifest theme and the group of the elements written inside it (a Group,
 * or a button's NormalState/PressedState/ReachedState). Attributes are expressions in skin units:
 * x, y, w, h, alpha (0-255) and visibility (0 hides). Children are drawn at their own positions.
 */
public class ElementGroup extends BaseComponent {
    private final Expression xExpr;
    private final Expression yExpr;
    private final Expression widthExpr;
    private final Expression heightExpr;
    private final Expression alphaExpr;
    private final Expression visibilityExpr;
    private final ArrayList<BaseComponent> children = new ArrayList<BaseComponent>();

    public ElementGroup(Element element, ThemeContext themeContext) {
        super(element, themeContext);
        xExpr = Expression.parse(element.getAttribute("x"));
        yExpr = Expression.parse(element.getAttribute("y"));
        widthExpr = Expression.parse(element.getAttribute("w"));
        heightExpr = Expression.parse(element.getAttribute("h"));
        alphaExpr = Expression.parse(element.getAttribute("alpha"));
        visibilityExpr = Expression.parse(element.getAttribute("visibility"));
        LockScreenResourceLoader.forEachChild(element, null, new ElementHandler() {
            @Override
            public void parseElement(Element e) {
                BaseComponent child = createComponent(e, ElementGroup.this.themeContext);
                if (child != null) {
                    children.add(child);
                }
            }
        });
    }

    /**
     * The element a manifest tag stands for: Text, Image, Wallpaper, Expression, VarList, Group
     * or Canvas; null (logged) for any other tag.
     */
    public static BaseComponent createComponent(Element e, ThemeContext themeContext) {
        String tag = e.getNodeName();
        if ("Text".equals(tag)) {
            return new TextScreenElement(e, themeContext);
        } else if ("Image".equals(tag)) {
            return new BitmapElement(e, themeContext);
        } else if ("Wallpaper".equals(tag)) {
            return new WallpaperElement(e, themeContext);
        } else if ("Expression".equals(tag)) {
            return new ExpressionElement(e, themeContext);
        } else if ("VarList".equals(tag)) {
            return new VarListElement(e, themeContext);
        } else if ("Group".equals(tag)) {
            return new ElementGroup(e, themeContext);
        } else if ("Canvas".equals(tag)) {
            return new BitmapCanvasElement(e, themeContext);
        }
        Log.w("ElementGroup", "unknown element: " + tag);
        return null;
    }

    private float evaluate(Expression expr, float defValue) {
        return expr == null ? defValue : (float) expr.evaluate(themeContext.expressionContext);
    }

    /** Skin units to pixels. */
    public final float scale(float value) {
        return themeContext.screen.toPixels(value);
    }

    public final float getX() {
        return scale(evaluate(xExpr, 0));
    }

    public final float getY() {
        return scale(evaluate(yExpr, 0));
    }

    /** Width in pixels, -1 when none is given. */
    public float getWidth() {
        return widthExpr == null ? -1 : scale(evaluate(widthExpr, 0));
    }

    /** Height in pixels, -1 when none is given. */
    public float getHeight() {
        return heightExpr == null ? -1 : scale(evaluate(heightExpr, 0));
    }

    /** 0 to 255, 255 when none is given. */
    public final int getAlpha() {
        return Math.max(0, Math.min(255, Math.round(evaluate(alphaExpr, 255))));
    }

    public final boolean isVisible() {
        return active && evaluate(visibilityExpr, 1) != 0;
    }

    public final BaseComponent findComponent(String tag) {
        for (BaseComponent child : children) {
            if (tag.equals(child.id)) {
                return child;
            }
            if (child instanceof ElementGroup) {
                BaseComponent found = ((ElementGroup) child).findComponent(tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Shows (true) or hides the child of that name. */
    public final void applyToStates(String name, boolean value) {
        BaseComponent child = findComponent(name);
        if (child != null) {
            child.setActive(value);
        }
    }

    /** Called as the group is shown: its elements start over (see reset). */
    public final void activate() {
        reset();
    }

    /** Sets the elements up again, as when the theme was loaded. */
    public void reset() {
        onHide();
    }

    /** Reloads what depends on the screen size. */
    public void refresh() {
        for (BaseComponent child : children) {
            if (child instanceof ElementGroup) {
                ((ElementGroup) child).refresh();
            }
        }
    }

    public void start() {
        for (BaseComponent child : children) {
            if (child instanceof ElementGroup) {
                ((ElementGroup) child).start();
            }
        }
    }

    public void stop() {
        for (BaseComponent child : children) {
            if (child instanceof ElementGroup) {
                ((ElementGroup) child).stop();
            }
        }
    }

    /** Frees the bitmaps the elements own. */
    public void recycle() {
        for (BaseComponent child : children) {
            if (child instanceof ElementGroup) {
                ((ElementGroup) child).recycle();
            }
        }
    }

    @Override
    public void update(long currentTime) {
        for (BaseComponent child : children) {
            child.update(currentTime);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (isVisible()) {
            for (BaseComponent child : children) {
                child.draw(canvas);
            }
        }
    }

    @Override
    public void onHide() {
        for (BaseComponent child : children) {
            child.onHide();
        }
    }
}
