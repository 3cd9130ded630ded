/*
 * Draws a clock time as a row of theme bitmaps instead of text. The constructor loads one image
 * per index from a name prefix. When an image is missing it stores a null bitmap and a zero width,
 * so each image keeps its own index. setTime turns the time string into a list of image indexes
 * and sums their widths, adding an AM or PM mark unless the mode is 1. onMeasure reports that
 * width and the tallest image's height, and onDraw draws the chosen images from left to right.
 * release recycles the bitmaps.
 */
package com.evrotia.goscreenlock.newtheme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.evrotia.goscreenlock.theme.utils.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class ClockImageView extends ImageView
{

    /**
     * Time patterns, one 12-hour with an AM/PM marker and one 24-hour.
     */
    public static String formats[] = {
        "hh:mm a", "kk:mm"
    };
    private Paint paint;
    /**
     * Loaded bitmaps indexed by image number; entries can be null placeholders.
     */
    private ArrayList bitmaps;
    private String time;
    private int mode;
    /**
     * Height of the tallest loaded image, reported as the view's measured height.
     */
    private int maxHeight;
    /**
     * Summed width of the images chosen by the last setTime call.
     */
    private int totalWidth;
    /**
     * Image widths kept parallel to bitmaps, with 0 for each placeholder.
     */
    private ArrayList widths;
    /**
     * Image indexes to draw, in order from left to right.
     */
    private ArrayList indices;

    /**
     * The string is the resource name prefix and the int is the mode; setMode stores 1 for 24-hour
     * display.
     */
    public ClockImageView(Context context, String s, int i)
    {
        super(context);
        // No string from the time patterns equals this value, so the first setTime call with a
        // real time always builds the indexes.
        time = "30:00";
        bitmaps = null;
        paint = null;
        mode = 0;
        maxHeight = 0;
        totalWidth = 0;
        widths = null;
        indices = null;
        paint = new Paint();
        paint.setAntiAlias(true);
        mode = i;
        bitmaps = new ArrayList();
        widths = new ArrayList();
        indices = new ArrayList();
        String s1 = "";
        String s2 = "";
        // Images 0-9 are digits, 10 the colon, 11 and 12 the AM/PM marks
        for(int j = 0; j <= 12; j++)
        {
            String s3 = null;
            if(j == 10)
                s3 = String.format("%s_dot", new Object[] {
                    s
                });
            else
            if(j == 11 && mode != 1)
            {
                s2 = String.format("%s_am", new Object[] {
                    s
                });
                s1 = String.format("%s_am_cn", new Object[] {
                    s
                });
                if(AppUtils.isChineseUser(context))
                {
                    s3 = s1;
                } else
                {
                    s3 = s2;
                }
            } else
            if(j == 12 && mode != 1)
            {
                s2 = String.format("%s_pm", new Object[] {
                    s
                });
                s1 = String.format("%s_pm_cn", new Object[] {
                    s
                });
                if(AppUtils.isChineseUser(context))
                {
                    s3 = s1;
                } else
                {
                    s3 = s2;
                }
            } else
            {
                // Digits use the numeric name, for example prefix "clock" with index 7 gives
                // "clock_7". In mode 1, indexes 11 and 12 also land here and load "clock_11" and
                // "clock_12".
                s3 = String.format("%s_%d", new Object[] {
                    s, Integer.valueOf(j)
                });
            }
            // Recording the size first shows afterwards whether this index added a bitmap.
            int loaded = bitmaps.size();
            try
            {
                Drawable drawable = ThemeUtils.loadDrawable(context, s3);
                // Fall back to the default AM/PM image when the localized one is missing
                if(drawable == null && s3 != null && s3.equals(s1))
                    drawable = ThemeUtils.loadDrawable(context, s2);
                if(drawable != null)
                {
                    Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                    if(bitmap == null)
                        return;
                    bitmaps.add(bitmap);
                    int k = bitmap.getHeight();
                    int l;
                    // Keeps maxHeight as the largest height seen so far.
                    if(k > maxHeight)
                        l = bitmap.getHeight();
                    else
                        l = maxHeight;
                    maxHeight = l;
                    widths.add(Integer.valueOf(bitmap.getWidth()));
                }
            }
            catch(Resources.NotFoundException e) { }
            // Keep a placeholder so every image stays at its own index
            if(bitmaps.size() == loaded)
            {
                bitmaps.add(null);
                widths.add(Integer.valueOf(0));
            }
        }

    }

    @Override
    protected final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Nothing is drawn until the time has at least five characters and the images up to the
        // colon (11 entries) exist.
        if(time.length() < 5 || bitmaps.size() < 11)
            return;
        int i = 0;
        for(int j = 0; j < indices.size(); j++)
        {
            // The x position moves right by each drawn bitmap's width; null placeholders take no
            // space.
            Bitmap bitmap = (Bitmap)bitmaps.get(((Integer)indices.get(j)).intValue());
            if(bitmap != null && !bitmap.isRecycled())
                canvas.drawBitmap(bitmap, i, 0.0F, paint);
            int k;
            if(bitmap != null)
                k = i + bitmap.getWidth();
            else
                k = i;
            i = k;
        }

    }

    @Override
    protected final void onMeasure(int i, int j)
    {
        super.onMeasure(i, j);
        // Parent constraints are ignored; the size always comes from the chosen images.
        setMeasuredDimension(totalWidth, maxHeight);
    }

    public final void setTime(String s)
    {
        // The indexes are rebuilt only when the string changes. The first five characters must be
        // digits or ':', otherwise parseInt throws. Example "09:30 PM" gives indexes 0, 9, 10, 3,
        // 0 and then 12.
        if(time.compareTo(s) != 0)
        {
            time = s;
            indices.clear();
            totalWidth = 0;
            for(int i = 0; i < 5; i++)
            {
                int j;
                if(time.substring(i, i + 1).compareTo(":") == 0)
                    j = 10;
                else
                    j = Integer.parseInt(time.substring(i, i + 1));
                if(widths.size() > j)
                    totalWidth = totalWidth + ((Integer)widths.get(j)).intValue();
                indices.add(Integer.valueOf(j));
            }

            // The mark is added only when both mark images loaded. Any string without "AM" gets
            // the PM image.
            if(mode != 1 && bitmaps.size() >= 13 && bitmaps.get(11) != null && bitmaps.get(12) != null)
                if(time.contains("AM"))
                {
                    totalWidth = totalWidth + ((Integer)widths.get(11)).intValue();
                    indices.add(Integer.valueOf(11));
                } else
                {
                    totalWidth = totalWidth + ((Integer)widths.get(12)).intValue();
                    indices.add(Integer.valueOf(12));
                }
            // invalidate only redraws; a changed width is measured on the next layout pass.
            invalidate();
        }
    }

    public final int getTotalWidth()
    {
        return totalWidth;
    }
    
	public final int getMode() {
		return mode;
	}
	
	/**
	 * Only the flag changes. The images loaded in the constructor stay as they are, and the
	 * indexes are rebuilt only at the next setTime with a different string.
	 */
	public final void setMode(boolean is24Mode) {
		if (is24Mode) {
			mode = 1;
		} else {
			mode = 0;
		}
	}

    /**
     * After this call the view must not be drawn or given a new time, because onDraw and setTime
     * read the lists this method clears.
     */
    public final void release()
    {
        if(bitmaps != null)
        {
            Iterator iterator = bitmaps.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                Bitmap bitmap = (Bitmap)iterator.next();
                if(bitmap != null && !bitmap.isRecycled())
                    bitmap.recycle();
            } while(true);
            bitmaps.clear();
            bitmaps = null;
        }
        widths.clear();
        widths = null;
        indices.clear();
        widths = null;
        paint = null;
    }
}
