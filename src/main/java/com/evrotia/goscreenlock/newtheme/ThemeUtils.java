/*
 * Holds static state shared by the theme code: screen size (480 by 800 until set), density, and
 * paused and running flags that loops such as ChargingLoopTask read. It also loads drawables by
 * resource name from the app's own package and formats the current date.
 */
package com.evrotia.goscreenlock.newtheme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.evrotia.goscreenlock.component.ResourceBitmapDrawable;
import com.evrotia.goscreenlock.util.DateFormatter;

import java.util.Date;

public final class ThemeUtils
{

    public static int screenWidth = 480;
    public static int screenHeight = 800;
    public static boolean paused = false;
    /**
     * Loop condition for ChargingLoopTask; setting it false ends that loop after its current pass.
     */
    public static boolean running;
    /**
     * True while the default theme shows the battery as charging.
     */
    public static boolean charging = false;
    public static float density = 1F;

    /**
     * Rounds to the nearest pixel, for example 9 dp at density 1.5 gives 13.5 + 0.5, which
     * truncates to 14.
     */
    public static int dpToPx(float f)
    {
        return (int)(density * f + 0.5F);
    }

    /**
     * Returns null for a null name, an unknown name (an identifier of 0 makes getDrawable throw,
     * and that is caught), a failed decode or an OutOfMemoryError. A name such as "frame.9" loads
     * the drawable "frame"; a name that starts with ".9" is decoded as a plain bitmap.
     */
    public static Drawable loadDrawable(Context context, String s)
    {
        Drawable drawable = null;
        if(s != null)
        {
            try
            {
                // Nine-patch names are looked up without the ".9" suffix
                if(s.lastIndexOf(".9") > 0)
                {
                    drawable = context.getResources().getDrawable(getResourceId(context, s.substring(0, s.lastIndexOf(".9"))));
                } else
                {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), getResourceId(context, s));
                    if(bitmap != null)
                        drawable = new ResourceBitmapDrawable(context.getResources(), bitmap);
                    else
                        drawable = null;
                }
            }
            catch(Exception exception) { }
            catch(OutOfMemoryError outofmemoryerror) { }
        }
        return drawable;
    }

    public static int getResourceId(Context context, String s)
    {
        // Builds a name like "<package>:drawable/<name>"; getIdentifier returns 0 when no such
        // drawable exists.
        return context.getResources().getIdentifier((new StringBuilder(String.valueOf(context.getPackageName()))).append(":drawable/").append(s).toString(), null, null);
    }

    public static String formatDate(String s, Context context)
    {
        // Formats the current moment with the given pattern.
        return DateFormatter.formatDate(s, new Date(), context).toString();
    }

    /**
     * Only clears the paused flag.
     */
    public static synchronized void resume()
    {
        paused = false;
    }

    public static synchronized void setRunning(boolean flag)
    {
        running = flag;
    }

}
