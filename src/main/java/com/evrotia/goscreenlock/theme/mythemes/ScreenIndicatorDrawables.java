/*
 * Holds the light and normal bar drawables plus a current index, starting at 0, for a
 * ContentScreenIndicator. It loads the same two bar resources as InfoIndicatorDrawables, through
 * the indicator's own context.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.graphics.drawable.Drawable;

import com.evrotia.goscreenlock.pro.R;

final class ScreenIndicatorDrawables {
    final ContentScreenIndicator indicator;

    public int currentIndex;

    public Drawable lightDrawable;

    public Drawable normalDrawable;

    public ScreenIndicatorDrawables(ContentScreenIndicator indicator) {
        this.indicator = indicator;
        currentIndex = 0;
        try {
            lightDrawable = indicator.getContext().getResources()
                    .getDrawable(R.drawable.setting_dotindicator_info_lightbar);
            normalDrawable = indicator.getContext().getResources()
                    .getDrawable(R.drawable.setting_dotindicator_info_normalbar);
        } catch (Exception e) {
            // drawables stay null if they cannot be loaded
        }
    }
}
