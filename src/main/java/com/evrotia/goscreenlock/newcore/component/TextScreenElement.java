/*
 * Draws one line of text whose content is recomputed on every update and draw, either from the
 * textExp expression or from a FormattedText built from text, format and paras. onUpdate measures
 * the text with textPaint, optionally publishes that width as text_width, and advances
 * scrollOffset from elapsed time when marqueeSpeed is positive and the text overflows the element
 * width. drawScrolling reads the same scrollOffset and applies size, alpha, rotation and clipping
 * before drawing. scrollOffset starts at Float.MAX_VALUE, which means "not positioned yet": the
 * first overflowing update places it through resetScroll, and drawing treats it as 0 until then.
 */
package com.evrotia.goscreenlock.newcore.component;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.evrotia.goscreenlock.newcore.engine.ExpressionEvaluator;
import com.evrotia.goscreenlock.newcore.engine.FormattedText;
import com.evrotia.goscreenlock.newcore.engine.LockScreenResourceLoader;
import com.evrotia.goscreenlock.newcore.engine.expression.Expression;
import com.evrotia.goscreenlock.newcore.resource.ThemeContext;
import com.evrotia.goscreenlock.newcore.style.ElementStyle;

import org.w3c.dom.Element;

/**
 * A screen element that draws a line of text, taken from an expression or from
 * formatted text. Text wider than the element can scroll as a marquee.
 */
public class TextScreenElement extends ScreenElement {
    /**
     * Colour, alignment and bold are set once in the constructor, while size and alpha are set on
     * each draw. onUpdate measures with the same paint, so the measured width uses whatever size
     * the last draw left, and 18 before the first draw.
     */
    private Paint textPaint = new Paint();

    /**
     * getText and getFormattedText use this only when the matching expression is null.
     */
    private FormattedText textFormatter;

    /**
     * When non-null, getText takes this in preference to textFormatter.
     */
    private Expression textExpression;

    /**
     * When non-null, getFormattedText returns its value instead of the formatter's resolved format
     * string.
     */
    private Expression formatExpression;

    /**
     * Evaluated on every draw and passed through scaleToScreen, replacing the default size of 18.
     */
    private Expression sizeExpression;

    /**
     * Stays 0 when the color attribute is missing or empty.
     */
    private int textColor;

    /**
     * Scroll speed in pixels per second, with a default of 0. onUpdate scrolls only when the value
     * is above 0, and drawScrolling applies the offset whenever it is non-zero.
     */
    private int marqueeSpeed;

    /**
     * Horizontal shift added to x when drawing. Float.MAX_VALUE is the sentinel for "not yet
     * reset".
     */
    private float scrollOffset = Float.MAX_VALUE;

    /**
     * Time of the previous scroll step. It is set together with the first reset, so the first real
     * step measures from that moment.
     */
    private long lastUpdateTime;

    // for "text_width" variable
    private ExpressionEvaluator textWidthVariable;

    /**
     * Color.parseColor throws IllegalArgumentException for a colour string it cannot parse, so a
     * bad color attribute aborts construction.
     */
    public TextScreenElement(Element node, ThemeContext context) {
        super(node, context);

        if (node == null) {
            Log.e("TextScreenElement", "node is null");
        }

        textExpression = Expression.parse(node.getAttribute("textExp"));
        formatExpression = Expression.parse(node.getAttribute("formatExp"));
        String text = node.getAttribute("text");
        String format = node.getAttribute("format");
        String parameters = node.getAttribute("paras");
        textFormatter = new FormattedText(text, format, parameters);
        String colorString = node.getAttribute("color");
        if (colorString != null && !"".equals(colorString)) {
            textColor = Color.parseColor(colorString);
        }
        sizeExpression = Expression.parse(node.getAttribute("size"));
        marqueeSpeed = LockScreenResourceLoader.getIntAttribute(node, "marqueeSpeed", 0);
        boolean bold = Boolean.parseBoolean(node.getAttribute("bold"));

        // alignment is passed to setTextAlign, so it is a Paint.Align; resetScroll and onUpdate
        // branch on the same value.
        textPaint.setTextAlign(alignment);
        textPaint.setColor(textColor);
        textPaint.setTextSize(18f);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(bold);
        style = new ElementStyle(node, themeContext);

        // The variable exists only when widthTracked is set, and onUpdate writes to it only under
        // the same flag.
        if (widthTracked) {
            textWidthVariable = new ExpressionEvaluator(engine, "text_width", context.expressionContext);
        }
    }

    /**
     * Places the text at the start of a scroll pass for the current alignment, then shifts it 50
     * px right. With w=100 and textWidth=300, CENTER gives 150-50+50=150, LEFT gives 0+50=50 and
     * RIGHT gives 300-100+50=250.
     */
    private void resetScroll(float w, float textWidth) {
        switch (alignment) {
            case CENTER:
                float center = w / 2;
                float halfWidth = textWidth / 2;
                scrollOffset = halfWidth - center;
                break;
            case LEFT:
                scrollOffset = 0;
                break;
            case RIGHT:
                scrollOffset = textWidth - w;
        }

        scrollOffset += 50;
    }

    @Override
    public final void onUpdate(long currentTime) {
        super.onUpdate(currentTime);
        if (isVisible()) {
            float w = getWidth();
            String text = getText();

            if (text != null) {
                int textWidth = (int)textPaint.measureText(text);

                if (widthTracked) {
                    textWidthVariable.setValue(textWidth);
                }

                if (marqueeSpeed > 0) {
                    boolean needsReset = false;

                    // The offset only moves when the element has a width and the text
                    // is wider than it.
                    if (w > 0 && textWidth > w) {
                        if (scrollOffset == Float.MAX_VALUE) {
                            resetScroll(w, textWidth);
                            lastUpdateTime = currentTime;
                        } else {
                            // Elapsed milliseconds times pixels per second, divided by 1000. For
                            // example, 40 ms at speed 100 moves the text 4 px left.
                            float dx = (currentTime - lastUpdateTime) * marqueeSpeed / 1000f;
                            scrollOffset -= dx;
                            lastUpdateTime = currentTime;

                            // Pass-end thresholds with w=100 and textWidth=300: CENTER
                            // (100-300)/2-50=-150, LEFT 100-300-50=-250, RIGHT -100-50=-150. Once
                            // the offset drops below the threshold, resetScroll starts a new pass
                            // from the positions shown above.
                            switch (alignment) {
                                case CENTER:
                                    needsReset = scrollOffset < (w - textWidth) / 2 - 50;
                                    break;
                                case LEFT:
                                    needsReset = scrollOffset < w - textWidth - 50;
                                    break;
                                case RIGHT:
                                    needsReset = scrollOffset < -w - 50;
                            }

                            if (needsReset) {
                                resetScroll(w, textWidth);
                            }
                        }

                    }
                }
            }
        }
    }

    @Override
    public final void drawScrolling(Canvas canvas) {
        if (isVisible()) {
            String text = getText();
            if (text != null) {
                // If we have a size expression provided, evaluate that and use it
                if (sizeExpression != null) {
                    float size = (float) sizeExpression.evaluate(themeContext.expressionContext);
                    size = scaleToScreen(size);
                    textPaint.setTextSize((float)size);
                }
                
                int alpha = getAlpha();
                textPaint.setAlpha(alpha);
                float w = getWidth();
                float x = getX();
                float y = getY();
                float h = textPaint.getTextSize();

                canvas.save();
                canvas.rotate(getRotation(), getOriginX() + x, getOriginY() + y);

                // If we have a width specified, clip it
                if (w > 0) {
                    // The clip is w wide and spans from 10 px above y to 20 px below y+h. The
                    // baseline sits at y+h, so text of height h fits with margin.
                    float left = getClipLeft(x, w);
                    canvas.clipRect(left, (float)(y - 10), left + w, (float)(y + h + 20));
                }

                // The offset is applied whenever marquee and width are both non-zero, even if the
                // text fits. An unset offset (the sentinel) draws at x.
                if (marqueeSpeed != 0 && w != 0) {
                    canvas.drawText(text, (scrollOffset == Float.MAX_VALUE ? 0 : scrollOffset) + x,
                            (float)(y + h), textPaint);
                    canvas.restore();
                } else {
                    canvas.drawText(text, x, (float)(y + h), textPaint);
                    canvas.restore();
                }
            }
        }
    }

    /**
     * Returns the format string itself, not the filled-in text.
     */
    protected final String getFormattedText() {
        if (formatExpression != null) {
            return formatExpression.evaluateAsString(themeContext.expressionContext);
        } else {
            return textFormatter.resolveFormat(themeContext.expressionContext);
        }
    }

    /**
     * Used by both onUpdate and drawScrolling, which share the same expression context.
     */
    protected String getText() {
        if (textExpression != null) {
            return textExpression.evaluateAsString(themeContext.expressionContext);
        } else {
            return textFormatter.formatText(themeContext.expressionContext);
        }
    }
}
