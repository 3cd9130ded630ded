/*
 * Loads drawables by name and keeps the results in a map keyed by name. The source is either the
 * app's resources or, when the current theme comes from assets, the theme's resources and package.
 * getDrawable2 checks the map and turns the name into a resource id with resolveResourceId. It
 * then decodes a bitmap or loads a nine-patch drawable, returning null on lookup, memory and other
 * failures. getResourceContext exposes the same resource source to other code, and clear recycles
 * every cached bitmap and empties the map.
 */
package com.evrotia.goscreenlock.engine;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.evrotia.goscreenlock.component.ResourceBitmapDrawable;
import com.evrotia.goscreenlock.theme.ThemeSkinManager;

import java.util.HashMap;
import java.util.Iterator;

public final class DrawableCache {

    private Resources themeResources = null;
    private String themePackage = null;
    private boolean useTheme = false;
    /**
     * Keyed by the name actually looked up, so nine-patch names are stored without their suffix.
     * The values are the same drawables handed out to callers.
     */
    private final HashMap cache = new HashMap();
    private Context context;

    public DrawableCache(Context context) {
        // The theme choice, resources and package are read once here and stay fixed for the life
        // of this cache.
        this.context = ThemeSkinManager.getInstance(context.getApplicationContext()).getThemeContext();
        useTheme = ThemeSkinManager.getInstance(context.getApplicationContext()).getCurrentTheme().isFromAssets();
        if (useTheme) {
            themeResources = ThemeSkinManager.getInstance(context.getApplicationContext()).getResources();
            themePackage = ThemeSkinManager.getInstance(context.getApplicationContext()).getCurrentTheme().getPackageName();
        }
    }

    public final Drawable getDrawable2(String name) {
        Drawable drawable = null;
        if (name != null) {
            if (cache != null) {
                drawable = (Drawable) cache.get(name);
                if (drawable != null)
                    return drawable;
            }
            Resources res = context.getResources();
            if (useTheme)
                res = themeResources;

            try {
                String s = "getDrawable " + name;
                // A name containing .9 after its first character is loaded through getDrawable
                // with the suffix cut off, so bg.9 becomes bg. Every other name is decoded to a
                // plain bitmap.
                if (name.lastIndexOf(".9") > 0) {
                    name = name.substring(0, name.lastIndexOf(".9"));
                    drawable = res.getDrawable(resolveResourceId(name, context));
                } else {
                    int id = resolveResourceId(name, context);
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeResource(res, id);
                    // A null bitmap leaves drawable null, so nothing is cached and null is
                    // returned. The wrapper is built on the app's resources even when the bitmap
                    // came from theme resources.
                    if (bitmap != null)
                        drawable = new ResourceBitmapDrawable(context.getResources(), bitmap);
                }
                if (cache != null && drawable != null) {
                    cache.put(name, drawable);
                }
            } catch (android.content.res.Resources.NotFoundException nfe) {
                // Every failure leaves drawable null, so the caller gets null and the next call
                // for the same name tries the load again.
                String s = "getDrawable() " + name + " NotFoundException";
            } catch (OutOfMemoryError oome) {
                String s = "getDrawable() " + name + " OutOfMemoryError";
                // After an out-of-memory failure a garbage collection is requested before null is
                // returned.
                System.gc();
            } catch (Exception e) {
                String s = "getDrawable()" + name + " has Exception";
            }
        }
        return drawable;
    }

    /**
     * A context whose resources and package name are the ones the drawables come from, for views
     * that load theme images by name themselves.
     */
    public final Context getResourceContext() {
        // Without a theme the stored context is returned as is. With one, the wrapper reports the
        // theme's resources and package name and passes everything else to the wrapped context.
        if (!useTheme) {
            return context;
        }
        return new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                return themeResources;
            }

            @Override
            public String getPackageName() {
                return themePackage;
            }
        };
    }

    public final void clear() {
        if (cache != null) {
            // Detaches callbacks from cached drawables and recycles the bitmaps of BitmapDrawable
            // entries. Drawables handed out earlier must not be drawn after this, since their
            // bitmaps are recycled.
            for (Iterator it = cache.values().iterator(); it.hasNext(); ) {
                Drawable drawable = (Drawable) it.next();
                drawable.setCallback(null);
                if ((drawable instanceof BitmapDrawable) == false) continue;
                Bitmap b = ((BitmapDrawable) drawable).getBitmap();
                if (b != null && !b.isRecycled())
                    b.recycle();
            }

            cache.clear();
            System.gc();
        }
    }

    private int resolveResourceId(String tag, Context context) {
        int id = -1;
        // A tag whose first character is 35 ('#') is parsed as hex, and the resulting number
        // itself is returned as the id, with no resource lookup.
        if (tag.charAt(0) == 35) {
            String color = tag.substring(1);
            // Six digits get an opaque top byte, so 112233 becomes 0xff112233. Integer.valueOf
            // rejects hex above 7fffffff, so eight digits starting at 8 or more go through a long.
            // Negating twice keeps the low 32 bits, so ff112233 becomes the int 0xff112233.
            if (color.length() == 6)
                id = 0xff000000 | (Integer.valueOf(color, 16)).intValue();
            else if (color.length() == 8)
                if ((Integer.valueOf(color.substring(0, 1), 16)).intValue() >= 8)
                    id = 0 - (int) ((~ Long.valueOf(color, 16)
                            .longValue()) + 1L);
                else
                    id = Integer.valueOf(color, 16).intValue();
        } else if (tag.charAt(0) == 64) {
            // A tag starting with '@' (character 64) has the form @package:type/name or
            // @type/name. Without a colon the package is the theme's or the app's, so
            // @drawable/icon looks up type drawable and name icon. A tag with no slash makes
            // substring throw, which getDrawable2 catches.
            int sep1 = tag.indexOf(":");
            String packageName = context.getPackageName();
            if (useTheme) {//是否使用过壳功能
                packageName = themePackage;
            }
            int start = 0;
            if (sep1 != -1) {
                packageName = tag.substring(1, sep1);
                start = sep1;
            }
            int sep2 = tag.indexOf("/");
            sep1 = start + 1;
            String resClassName = tag.substring(sep1, sep2);
            String resName = tag.substring(sep2 + 1);
            if (useTheme) {
                id = themeResources.getIdentifier(resName,
                        resClassName, packageName);
            } else {
                id = context.getResources().getIdentifier(resName,
                        resClassName, packageName);
            }

        } else {
            // Any other tag is a bare drawable name resolved as package:drawable/name.
            // getIdentifier returns 0 when no such resource exists.
            int r = 0;
            if (useTheme) {
                r = themeResources.getIdentifier(themePackage + ":drawable/" + tag, null, null);
            } else {
                r = context.getResources().getIdentifier(context.getPackageName() + ":drawable/" + tag, null, null);
            }
            id = r;
        }
        return id;
    }
}
