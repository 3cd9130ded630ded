/*
 * Hosts one of two page indicators and swaps between them by screen count: up to maxDotCount
 * screens shows the dot-style ScreenIndicator, and more than that shows the SliderIndicator.
 * setCurrentScreen picks the child through addView, which removes the previous child and records
 * an Indicator child as the active indicator. onMeasure, onLayout and dispatchDraw then size,
 * place and draw only that active child at the mode's fixed height. setScrollPosition makes the
 * view visible and forwards the position; when fading is on, it reschedules a FadeOutRunnable
 * whose animation ends in onAnimationEnd, which hides the view.
 */
package com.evrotia.goscreenlock.theme.mythemes.interfaces;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.evrotia.goscreenlock.pro.R;

public class DesktopIndicator extends ViewGroup implements Animation.AnimationListener {

    private Indicator indicator;

    private ScreenIndicator screenIndicator;

    private SliderIndicator sliderIndicator;

    private int pageSpan = 1;

    /**
     * Holds the value passed to setCurrentScreen, which is a screen count; isSliderMode compares
     * it against maxDotCount to choose the mode.
     */
    private int currentScreen = 0;

    /**
     * Last non-negative position given to setScrollPosition; init also seeds it into the dot
     * indicator.
     */
    private int currentPosition = 0;

    /**
     * Bound to the looper of the thread that builds the view, which is where the delayed fade
     * runs.
     */
    private Handler handler = new Handler();

    private int normalBarRes = R.drawable.normalbar;

    private int lightBarRes = R.drawable.lightbar;

    /**
     * Screen counts above this switch to the slider: 10 screens still use dots, and 11 use the
     * slider.
     */
    private int maxDotCount = 10;

    private boolean fadeEnabled = false;

    private boolean drawEnabled = true;

    private IndicatorMode mode = IndicatorMode.None;

    /**
     * Created once and reused, so removeCallbacks can cancel a pending fade by identity.
     */
    private Runnable fadeRunnable = new FadeOutRunnable(this);
    
    /**
     * Pixel heights read from dimension resources; the current mode decides which one sizes the
     * view.
     */
    private int dotsHeight;
    
    private int sliderHeight;

    public DesktopIndicator(Context context) {
        super(context);
        init(context);
    }

    public DesktopIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DesktopIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs while currentScreen is still 0, so the dot indicator is added first. Both indicators
     * are built here, so later mode switches only swap children.
     */
    private void init(Context context) {
    	
    	dotsHeight = getResources().getDimensionPixelSize(R.dimen.dots_indicator_height);
    	
    	sliderHeight = getResources().getDimensionPixelSize(R.dimen.slider_indicator_height);
    	
        screenIndicator = new ScreenIndicator(context);
        screenIndicator.setDotDrawables(lightBarRes, normalBarRes);
        screenIndicator.setScreenState(currentScreen, currentPosition);

        sliderIndicator = new SliderIndicator(context);
        sliderIndicator.loadDrawables();

        if (isSliderMode()) {
            addView(sliderIndicator);
        } else {
            addView(screenIndicator);
        }

    }

    /**
     * Only the dot indicator takes the new bar drawables; the slider keeps the ones from
     * loadDrawables.
     */
    public final void applyTheme() {
        normalBarRes = R.drawable.setting_dotindicator_normalbar;
        lightBarRes = R.drawable.setting_dotindicator_lightbar;
        if (screenIndicator != null) {
            screenIndicator.setDotDrawables(lightBarRes, normalBarRes);
        }
    }

    /**
     * Keeps at most one child, because each call clears the existing children first; null is
     * ignored.
     */
    @Override
    public void addView(View child) {
        if (child != null) {
            if (child instanceof Indicator) {
                indicator = (Indicator) child;
            }
            removeAllViews();
            super.addView(child);
        }
    }

    /**
     * The argument is a count, not an index. For example, 12 with maxDotCount 10 swaps in the
     * slider and then tells it there are 12 screens.
     */
    public final void setCurrentScreen(int screenCount) {
        this.currentScreen = screenCount;

        if (currentScreen > maxDotCount) {
            addView(sliderIndicator);
        } else {
            addView(screenIndicator);
        }

        if (indicator != null) {
            indicator.setCurrentScreen(screenCount);
        }
    }

    /**
     * Height is forced to exactly the mode's dimension, while the width follows the parent's spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int height = isSliderMode() ? sliderHeight
				: dotsHeight;

        indicator.measure(getWidth(), height);

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Both branches stretch the active indicator across the full width from the top, at the mode's
     * height; only the dot branch sets centered gravity in its params.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	
        if (isSliderMode()) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            indicator.measure(getWidth(), sliderHeight);
            indicator.setLayoutParams(lp);
            indicator.layout(0, 0, getWidth(), sliderHeight);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            indicator.measure(getWidth(), dotsHeight);
            indicator.setLayoutParams(lp);
            indicator.layout(0, 0, getWidth(), dotsHeight);
        }
    }

    public final void reset() {
        if (screenIndicator != null) {
            screenIndicator.resetIndicator();
        }
    }

    public final void selectFirst() {
        if (screenIndicator != null) {
            screenIndicator.setMode(1);
        }
    }

    /**
     * Forwards only in dot mode and only for a non-negative position, so the slider never gets
     * positions from here. The fade is rescheduled on each call, so it fires 300 ms after the last
     * scroll update.
     */
    public final void setScrollPosition(int position) {
        setVisibility(View.VISIBLE);

        if (indicator != null) {
            if (currentScreen <= maxDotCount && position >= 0) {
                indicator.setScrollPosition(position);
            }
        }

        handler.removeCallbacks(fadeRunnable);
        if (fadeEnabled) {
            handler.postDelayed(fadeRunnable, 300L);
        }

        // A negative position still shows the view and resets the fade timer, but leaves
        // currentPosition unchanged.
        if (position >= 0) {
            this.currentPosition = position;
            postInvalidate();
        }

    }

    /**
     * FadeOutRunnable creates this on first use and reuses it for later fades; this view is its
     * listener.
     */
    Animation fadeAnimation;

    /**
     * Hides the view when the fade finishes, and it stays hidden until the next setScrollPosition.
     * INVISIBLE keeps the view's layout space.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        setVisibility(INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Draws only the active indicator instead of dispatching to all children. Nothing is drawn
     * when drawing is disabled or the view is not VISIBLE.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        int visibility = getVisibility();
        if (drawEnabled && visibility == View.VISIBLE) {
            if (indicator != null) {
                indicator.draw(canvas);
            }
        }
    }

    private boolean isSliderMode() {
        return currentScreen > maxDotCount;
    }

    /**
     * Both indicators get the same listener, so callbacks keep arriving after a mode switch.
     */
    public final void setIndicatorListener(IndicatorListener listener) {
        if (screenIndicator != null) {
            screenIndicator.setListener(listener);
        }
        if (sliderIndicator != null) {
            sliderIndicator.setListener(listener);
        }
    }

}
