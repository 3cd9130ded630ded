/*
 * Draws a row of dots in equal slots across the view's width. The dot at selectedIndex is drawn
 * with selectedDot and the rest with normalDot. The measured width is the dot width times
 * dotCount, with the dot size taken from selectedDot or 23 by 23 pixels when it is null. Nothing
 * is drawn while disabled or when dotCount is 0 or less.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.evrotia.core.mars.DotDrawable;

public class DotProgressBar extends View {
    private int dotCount = 0;
    private int selectedIndex = 0;
    private DotDrawable normalDot = null;
    private DotDrawable selectedDot = null;
    private boolean enabled = true;

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dotWidth = 0;
        int dotHeight = 0;
        if (selectedDot != null) {
            dotHeight = selectedDot.getDotHeight();
            dotWidth = selectedDot.getDotWidth();
        } else {
            dotHeight = 23;
            dotWidth = 23;
        }

        // With dotCount 0 the measured width is 0, whatever the dot size.
        setMeasuredDimension(dotWidth * dotCount, dotHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!enabled || dotCount <= 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // Integer division leaves any remainder unused at the right. For example, width 100 with 4
        // dots gives slots of 25 and centres at 12, 37, 62 and 87.
        int splitWidth = width / dotCount;
        if (normalDot != null) {
            normalDot.prepare();
        }

        if (selectedDot != null) {
            selectedDot.prepare();
        }

        for (int i = 0; i < dotCount; i++) {
            // A selectedIndex outside 0 to dotCount-1 matches no slot, so every dot is drawn as
            // normal.
            if (i != selectedIndex) {
                if (normalDot != null) {
                    normalDot.drawDot(canvas, (splitWidth * i + splitWidth / 2), (height / 2));
                }
            } else {
                if (selectedDot != null) {
                    selectedDot.drawDot(canvas, (splitWidth * i + splitWidth / 2), (height / 2));
                }
            }
        }
    }
}
