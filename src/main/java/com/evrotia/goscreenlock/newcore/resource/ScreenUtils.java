/*
 * Static helpers for the skin engine: expression evaluation, alpha blending, file-name suffixing,
 * status-bar height lookup and number formatting.
 */
package com.evrotia.goscreenlock.newcore.resource;

import android.content.Context;

import com.evrotia.goscreenlock.newcore.engine.DataContext;
import com.evrotia.goscreenlock.newcore.engine.ExpressionEvaluator;

public final class ScreenUtils
{

    public static double evaluateExpression(String s, DataContext datacontext)
    {
        return (new ExpressionEvaluator(null, s, datacontext)).evaluate();
    }

    /**
     * Clamps both alphas to 0..255 and multiplies them as fractions of 255, rounded: 128 and 255
     * give 128, and 128 and 128 give 64.
     */
    public static int blendAlpha(int i, int j)
    {
        if (i > 255)
            i = 255;
        else if (i < 0)
            i = 0;
        if (j > 255)
            j = 255;
        else if (j < 0)
            j = 0;
        return Math.round(((float) i * (float) j) / 255F);
    }

    /**
     * Inserts "_" plus s1 before the first dot in s, so "bg.png" with "hd" gives "bg_hd.png". A
     * name without a dot makes substring throw.
     */
    public static String suffixFileName(String s, String s1)
    {
        int i = s.indexOf('.');
        String s2 = s.substring(0, i);
        return (new StringBuilder(s2)).append('_')
                .append(s1)
                .append(s.substring(i))
                .toString();
    }

    public static int getStatusBarHeight(Context context)
    {
        // 25 pixels is returned whenever the reflective lookup of the platform's internal
        // status_bar_height dimension fails for any reason.
        int i = 25;
        try
        {
            Class class1 = Class.forName("com.android.internal.R$dimen");
            Object obj = class1.newInstance();
            int resId = Integer.parseInt(class1.getField("status_bar_height")
                    .get(obj)
                    .toString());
            i = context.getResources()
                    .getDimensionPixelSize(resId);
        } catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return i;
    }

    /**
     * Drops a trailing ".0", so 3.0 becomes "3" while 2.5 stays "2.5".
     */
    public static String formatDouble(double d)
    {
        String s = String.valueOf(d);
        if (s.endsWith(".0"))
            s = s.substring(0, s.length() - 2);
        return s;
    }
}
