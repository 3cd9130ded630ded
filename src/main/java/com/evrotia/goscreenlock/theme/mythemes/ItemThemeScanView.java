/*
 * A view group that places its children side by side in pages as wide as the view itself. Each
 * page has three cells when ScanLayoutConfig.threeColumnMode is set and five otherwise, and every
 * cell fills the full height. addItem adds a view both to the items list and to the hierarchy, and
 * clearItems empties both. Children after the first page are laid out beyond the right edge, one
 * view-width further per page.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.themescan.ScanLayoutConfig;

import java.util.ArrayList;

public class ItemThemeScanView extends ViewGroup {
    /**
     * Despite their names, columns and rows hold the measured width and height in pixels taken
     * from the specs.
     */
    private int columns = 0;
    private int rows = 0;
    private ArrayList items = new ArrayList();

    public ItemThemeScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemThemeScanView(Context context) {
        super(context);
        // Only this constructor sets the background; the attribute constructor leaves it to XML.
        setBackgroundResource(R.color.theme_bg);
    }

    public final ArrayList getItems() {
        return items;
    }

    public final void clearItems() {
        if (items != null) {
            items.clear();
        }
        removeAllViews();
    }

    public final void addItem(View item) {
        items.add(item);
        addView(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        columns = MeasureSpec.getSize(widthMeasureSpec);
        rows = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The mode flag is read at every layout, so changing it takes effect on the next layout
        // pass.
        if (ScanLayoutConfig.threeColumnMode) {
            int splitWidth = columns / 3;
            int splitHeight = rows / 1;

            final int childCount = getChildCount();
            for (int i = 0; i < childCount; ++i) {
                int screenIndex = i / 3;
                // row is always 0, because i % 3 is less than 3, so every cell starts at the top.
                int row = (i % 3) / 3;
                int column = i % 3;

                final View child = getChildAt(i);

                // For example, with width 720 child 4 lands on page 1 in column 1 with a cell
                // width of 240, so left is 720 + 240 = 960 and right is 1200.
                int left = screenIndex * columns + column * splitWidth;
                int top = row * splitHeight;
                int right = left + splitWidth;
                int bottom = top + splitHeight;

                // Children are measured here to the exact cell size, because the superclass
                // measure in onMeasure does not measure them.
                child.measure(MeasureSpec.makeMeasureSpec(splitWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(splitHeight, MeasureSpec.EXACTLY));
                child.layout(left, top, right, bottom);
            }
            return;
        }

        int splitWidth = columns / 5;
        int splitHeight = rows / 1;

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            int screenIndex = i / 5;
            int row = (i % 5) / 5;
            int column = i % 5;

            final View child = getChildAt(i);

            // For example, with width 1000 child 7 lands on page 1 in column 2 with a cell width
            // of 200, so left is 1000 + 400 = 1400.
            int left = screenIndex * columns + column * splitWidth;
            int top = row * splitHeight;
            int right = left + splitWidth;
            int bottom = top + splitHeight;

            child.measure(MeasureSpec.makeMeasureSpec(splitWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(splitHeight, MeasureSpec.EXACTLY));
            child.layout(left, top, right, bottom);
        }
    }
}
