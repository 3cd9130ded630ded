/*
 * Image view that can overlay a one-based page number on its image. It draws the number only when
 * its style is 1 and the shared ScreenIndicator.indicatorStyle is "Numeric Style". updateText must
 * run after the view has a size, because it centers the text using getWidth and getHeight.
 */
package com.evrotia.goscreenlock.theme.mythemes.interfaces;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

import com.evrotia.goscreenlock.pro.R;

public final class NumericIndicatorView extends ImageView {

    private int style = 1;

    public int index;

    private float textX;

    private float textY;

    private Paint paint;

    public NumericIndicatorView(Context context) {
        super(context);

        Resources res = getResources();
        paint = new Paint();
        paint.setTextSize(res.getDimensionPixelSize(R.dimen.indicator_numeric_textsize));
        // Semi-transparent black text.
        paint.setColor(0xB3000000);
        paint.setAntiAlias(true);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (style == 1 && ScreenIndicator.indicatorStyle.equals("Numeric Style")) {
            canvas.drawText(Integer.toString(index + 1), textX, textY, paint);
        }
    }

    public final void updateText() {
        if (ScreenIndicator.indicatorStyle.equals("Numeric Style")) {
            int i = index == 0 ? 2 : index + 1;
            String text = new String(Integer.toString(i));
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // Integer division centers the text. For example, width 40 with bounds 10 wide gives x
            // 15, and height 40 with bounds 14 tall gives a baseline at 27.
            textX = (getWidth() - (bounds.right - bounds.left)) / 2;
            textY = (getHeight() + (bounds.bottom - bounds.top)) / 2;
        }
    }
    
    public final void setStyle(int style) {
        this.style = style;
    }
}
