/*
 * A page indicator built on ScreenIndicator that uses a bar height and light and normal bar
 * drawables from resources. Only the constructor that takes attributes, the one Android calls when
 * inflating from XML, loads these and calls initIndicator and setMode(2); the other constructors
 * do no setup, and indicatorHeight stays 0 for them.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.content.Context;
import android.util.AttributeSet;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.mythemes.interfaces.ScreenIndicator;

import java.util.ArrayList;

public class ContentScreenIndicator extends ScreenIndicator {

    /**
     * initDots fills this with a single ScreenIndicatorDrawables entry the first time it is
     * called; later calls keep the existing list.
     */
    public ArrayList dots;
    private int indicatorHeight = 0;

    public ContentScreenIndicator(Context context) {
        super(context);
    }

    public ContentScreenIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorHeight = getResources().getDimensionPixelSize(R.dimen.dots_indicator_height);
        setDotDrawables(R.drawable.setting_dotindicator_lightbar,
                R.drawable.setting_dotindicator_normalbar);
        initIndicator();
        setMode(2);
    }

    public ContentScreenIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void initDots() {
        if (dots == null) {
            dots = new ArrayList();
            ScreenIndicatorDrawables content = new ScreenIndicatorDrawables(this);
            dots.add(content);
        }
    }

    @Override
    public final void setTotal(final int total) {
        super.setTotal(total);
    }

    @Override
    public final void setCurrent(final int current) {
        super.setCurrent(current);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Top and bottom are replaced by 0 and indicatorHeight before ScreenIndicator lays out.
        // For example, bounds of t=100 and b=300 with a height of 20 are passed on as 0 and 20.
        b = indicatorHeight;
        t = 0;
        super.onLayout(changed, l, t, r, b);
    }

}
