/*
 * Knob image for SliderIndicator, holding a back-reference to it. onDraw paints the drawable
 * directly within the bounds SliderIndicator's layout gives it, skipping ImageView's own drawing.
 */
package com.evrotia.goscreenlock.theme.mythemes.interfaces;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class SliderKnob extends ImageView {
    final SliderIndicator indicator;

    public SliderKnob(SliderIndicator sliderIndicator, Context context) {
        super(context);
        indicator = sliderIndicator;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
