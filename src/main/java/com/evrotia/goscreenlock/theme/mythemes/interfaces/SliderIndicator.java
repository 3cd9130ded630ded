/*
 * Slider-style page indicator for many screens. The view's width is split into screenCount equal
 * slots. The bar drawable is sized to one slot and shifted to the current screen's slot when
 * drawn, while the knob child spans the whole width. Touches are watched rather than intercepted:
 * moves after a decided drag report a 0 to 100 progress, and the up or cancel position is mapped
 * to a screen index, both through the listener.
 */
package com.evrotia.goscreenlock.theme.mythemes.interfaces;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evrotia.goscreenlock.pro.R;

public class SliderIndicator extends Indicator {

    private Drawable barDrawable;

    private SliderKnob knobView;

    private Drawable knobDrawable;

    public SliderIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SliderIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starting at one screen gives layout and scroll a non-zero divisor until setCurrentScreen
     * supplies the real count. The knob child is created here.
     */
    public SliderIndicator(Context context) {
        super(context);

        screenCount = 1;
        currentScreen = 0;

        knobView = new SliderKnob(this, getContext());
        knobView.setOnClickListener(new SliderClickListener(this));
        addView(knobView);
    }

    /**
     * requestLayout makes onLayout resize the new drawables.
     */
    private void setDrawables(Drawable barDrawable, Drawable knobDrawable) {
        this.barDrawable = barDrawable;
        this.knobDrawable = knobDrawable;
        
        knobView.setImageDrawable(this.knobDrawable);

        requestLayout();

    }

    /**
     * On OutOfMemoryError, both drawables are cleared after a GC request, and layout and draw then
     * skip the bar.
     */
    public final void loadDrawables() {

        try {
            Drawable barDrawable = getContext().getResources().getDrawable(
                    R.drawable.indicator);
            Drawable knobDrawable = getContext().getResources().getDrawable(
                    R.drawable.indicator_bg);
            setDrawables(barDrawable, knobDrawable);
        } catch (OutOfMemoryError e) {
            System.gc();
            setDrawables(null, null);
        }

    }

    /**
     * Takes a count; layout is redone only when it changes, because the bar's slot width depends
     * on it.
     */
    @Override
    public final void setCurrentScreen(int screenCount) {
        if (this.screenCount != screenCount) {
            this.screenCount = screenCount;
            requestLayout();
        }
    }

    /**
     * For example, width 400, 12 screens and screen 3 give an offset of 400*3/12 = 100 px.
     * Negative values are ignored.
     */
    @Override
    public final void setScrollPosition(int currentScreen) {
        if (currentScreen >= 0) {
            this.currentScreen = currentScreen;
            thumbOffset = (getWidth() * this.currentScreen / screenCount);
            postInvalidate();
        }
    }

    /**
     * The bar is one slot wide and uses the bar's intrinsic height; for example, 400 / 12
     * truncates to 33 px. The knob is laid out at full width, and its drawable's bounds match.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (barDrawable != null) {
            int pw = getWidth() / screenCount;
            int tw = barDrawable.getIntrinsicHeight();
            barDrawable.setBounds(0, 0, pw, tw);

            if (knobView != null) {
                Rect knobBounds = new Rect(0, 0, getWidth(), knobDrawable.getIntrinsicHeight());
                knobView.layout(knobBounds.left, knobBounds.top, knobBounds.right, knobBounds.bottom);
                Drawable dr = knobView.getDrawable();
                if (dr != null) {
                    dr.setBounds(knobBounds);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (barDrawable != null) {
            canvas.translate(thumbOffset, 0);
            barDrawable.draw(canvas);
            // Translating back restores the canvas for anything drawn after the bar.
            canvas.translate(-thumbOffset, 0);
        }
    }

    /**
     * Compares the raw screen x with this view's width. Progress is a percent: x 100 of width 400
     * gives 25. On up, x 250 of width 400 with 12 screens gives screen 7 (7.5 truncated). Points
     * beyond the width report nothing.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean onInterceptTouchEvent = super.onInterceptTouchEvent(ev);

        if (listener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    progress = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchState != 0) {
                        float x = ev.getRawX();
                        if (0 <= x && x <= getWidth()) {
                            progress = x * 100 / getWidth();
                            listener.onProgressChanged(progress);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    int x = (int) ev.getRawX();
                    if (0 <= x && x <= getWidth()) {
                        int screen = (int) (x / (float) getWidth() * screenCount);
                        listener.onScreenSelected(screen);
                    }
                    break;
            }
        }

        return onInterceptTouchEvent;
    }
}
