/*
 * Keeps a page count and a current page and turns them into child dot views. setTotal and
 * setScreenState rebuild the dots, while setCurrent, setMode and setDotDrawables only repaint the
 * existing ones through updateDots. Of the Indicator callbacks, setCurrentScreen gives the page
 * count and setScrollPosition gives the current page. onMeasure sizes each dot freely, and
 * onLayout spaces the dots in a centred row.
 */
package com.evrotia.goscreenlock.theme.mythemes.interfaces;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots: one NumericIndicatorView per page, the lit drawable on the current page (mode 2) or
 * on the first page (mode 1), the normal drawable on the others.
 */
public class ScreenIndicator extends Indicator {

    /** "Numeric Style" makes the dots draw their page numbers. */
    public static String indicatorStyle = "Dot Style";

    protected int total = 0;

    protected int current = 0;

    /**
     * 1 always lights the first dot; any other value lights the dot at current.
     */
    private int mode = 2;

    /**
     * 0 means not set yet: updateDots leaves a dot's image alone while its resource is 0.
     */
    private int lightRes = 0;

    private int normalRes = 0;

    public ScreenIndicator(Context context) {
        super(context);
    }

    public ScreenIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setDotDrawables(int lightRes, int normalRes) {
        this.lightRes = lightRes;
        this.normalRes = normalRes;
        updateDots();
    }

    /** Rebuilds one dot per page. */
    public final void initIndicator() {
        removeAllViews();
        for (int i = 0; i < total; i++) {
            NumericIndicatorView dot = new NumericIndicatorView(getContext());
            dot.index = i;
            dot.setOnClickListener(new ScreenIndicatorClickListener(this));
            addView(dot);
        }
        updateDots();
    }

    public void setTotal(int total) {
        this.total = total;
        initIndicator();
    }

    public void setCurrent(int current) {
        this.current = current;
        updateDots();
    }

    public final void setScreenState(int total, int current) {
        // current is stored before setTotal, so the rebuild's single updateDots already lights the
        // new page.
        this.current = current;
        setTotal(total);
    }

    public final void resetIndicator() {
        setCurrent(0);
    }

    public final void setMode(int mode) {
        this.mode = mode;
        updateDots();
    }

    @Override
    public void setCurrentScreen(int screenCount) {
        setTotal(screenCount);
    }

    @Override
    public void setScrollPosition(int currentScreen) {
        setCurrent(currentScreen);
    }

    private void updateDots() {
        // With 3 pages, current 1 and mode 2, dot 1 gets lightRes and dots 0 and 2 get normalRes;
        // a current outside 0..total-1 lights no dot.
        int lit = mode == 1 ? 0 : current;
        for (int i = 0; i < getChildCount(); i++) {
            int res = i == lit ? lightRes : normalRes;
            if (res != 0) {
                ((NumericIndicatorView) getChildAt(i)).setImageResource(res);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unspecified specs let each dot take its own size, which onLayout reads back through
        // getMeasuredWidth and getMeasuredHeight.
        measureChildren(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** The dots sit side by side, one dot width apart, centred in the given bounds. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int dotWidth = getChildAt(0).getMeasuredWidth();
        // n dots and their n-1 gaps span (2n-1) dot widths. With 300 px and three 20 px dots, x
        // starts at (300-100)/2 = 100, which puts the dots at 100, 140 and 180. Every step uses
        // the first dot's width.
        int x = (r - l - (2 * count - 1) * dotWidth) / 2;
        for (int i = 0; i < count; i++) {
            View dot = getChildAt(i);
            int y = (b - t - dot.getMeasuredHeight()) / 2;
            dot.layout(x, y, x + dot.getMeasuredWidth(), y + dot.getMeasuredHeight());
            x += 2 * dotWidth;
        }
    }
}
