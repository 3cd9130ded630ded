/*
 * A page indicator built on ScreenIndicator that also updates the image of each child indicator
 * view whenever the total or the current page changes. The constructor that takes attributes loads
 * the bar height and the light and normal drawables, calls initIndicator and setMode(2). The
 * three-argument constructor does none of this. initDots puts a single InfoIndicatorDrawables in
 * the public dots list, and refreshDots matches each list entry to the child at the same index.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.content.Context;
import android.util.AttributeSet;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.mythemes.interfaces.NumericIndicatorView;
import com.evrotia.goscreenlock.theme.mythemes.interfaces.ScreenIndicator;

import java.util.ArrayList;

public class InfoScreenIndicator extends ScreenIndicator {

    public ArrayList dots;
    private int indicatorHeight = 0;

    public InfoScreenIndicator(Context context,
                               AttributeSet attrs) {
        super(context, attrs);
        indicatorHeight = getResources().getDimensionPixelSize(R.dimen.dots_indicator_height);
        setDotDrawables(R.drawable.setting_dotindicator_lightbar,
                R.drawable.setting_dotindicator_normalbar);
        initIndicator();
        setMode(2);
    }

    public InfoScreenIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void initDots() {
        if (dots == null) {
            dots = new ArrayList();
            InfoIndicatorDrawables info = new InfoIndicatorDrawables(this);
            dots.add(info);
        }
    }

    @Override
    public final void setTotal(final int total) {
        // refreshDots runs after the superclass call so that it sees the new total and current
        // values.
        super.setTotal(total);
        refreshDots();
    }

    @Override
    public final void setCurrent(final int current) {
        super.setCurrent(current);
        refreshDots();
    }

    /**
     * Only entries with index below total are updated. A dot lights when current equals that
     * entry's currentIndex. A child castable to NumericIndicatorView must exist at each such index.
     */
    private void refreshDots() {
        // Until initDots has run, setTotal and setCurrent change the stored state but leave the
        // child images as they are.
        if (dots == null) {
            return;
        }
        final int size = dots.size();
        for (int i = 0; i < size; i++) {
            final InfoIndicatorDrawables drawables = (InfoIndicatorDrawables) dots.get(i);
            if (i >= total || i < 0) {
                continue;
            }

            // Since initDots adds one entry, only child 0 is updated unless more entries are added
            // to the public list. For example, with total 5, child 0 shows the light drawable when
            // current equals that entry's currentIndex.
            final NumericIndicatorView iv = (NumericIndicatorView) getChildAt(i);
            iv.setImageDrawable(current == drawables.currentIndex ? drawables.lightDrawable
                    : drawables.normalDrawable);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Top and bottom are forced to 0 and indicatorHeight before ScreenIndicator lays out,
        // whatever bounds the parent gives.
        b = indicatorHeight;
        t = 0;
        super.onLayout(changed, l, t, r, b);
    }

}
