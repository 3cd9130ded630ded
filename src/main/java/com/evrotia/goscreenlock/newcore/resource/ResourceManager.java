/*
 * Loads skin images from "skin/" through the resource loader and caches them by name, along with
 * nine-patches built from them and reusable drawing bitmaps keyed by caller-chosen names. Names
 * that fail to load are remembered and not retried. loadImage reads density and screenWidth at
 * load time, so changing them later does not rescale images already cached. recycleAll releases
 * the bitmaps and empties the image caches.
 */
package com.evrotia.goscreenlock.newcore.resource;

import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.text.TextUtils;
import android.util.Log;

import com.evrotia.goscreenlock.newcore.engine.LockScreenResourceLoader;
import com.evrotia.goscreenlock.newcore.engine.SkinImage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.w3c.dom.Element;

public final class ResourceManager
{
    /**
     * Skin images are drawn at density (240 after resetDensity) for a screen SKIN_WIDTH pixels
     * wide; loadImage scales them to a screen screenWidth pixels wide.
     */
    public static final int SKIN_WIDTH = 480;
    /**
     * Screen width in pixels, as set by setScreenWidth; it is zero until set.
     */
    private int screenWidth;
    /**
     * Zero until resetDensity sets it to 240; while it is zero, loadImage passes 0 for both
     * densities.
     */
    private int density;

    private HashMap sizedBitmaps;
    private LockScreenResourceLoader loader;
    private final HashMap images;
    private final HashMap patches;
    private Bitmap lastBitmap;
    /**
     * Names whose load failed. recycleAll does not clear this set, so a failure lasts for the life
     * of this instance.
     */
    private final HashSet failedImages;

    public ResourceManager(LockScreenResourceLoader lockscreenresourceloader)
    {

        loader = lockscreenresourceloader;
        images = new HashMap();
        patches = new HashMap();
        failedImages = new HashSet();
    }

    public final SkinImage loadImage(String s)
    {
        SkinImage imagesresourcebitmap = null;
        if (!TextUtils.isEmpty(s))
        {
            imagesresourcebitmap = (SkinImage) images.get(s);
            if (imagesresourcebitmap == null)
                if (failedImages.contains(s))
                    imagesresourcebitmap = null;
                else
                {
                    // The target density scales by screenWidth over SKIN_WIDTH in integer
                    // arithmetic, multiplying first: density 240 with a 720-pixel screen gives 240
                    // * 720 / 480 = 360.
                    imagesresourcebitmap = loader.loadDrawable((new StringBuilder("skin/")).append(s)
                            .toString(), density, density * screenWidth / SKIN_WIDTH);
                    if (imagesresourcebitmap != null && imagesresourcebitmap.getBitmap() != null)
                        images.put(s, imagesresourcebitmap);
                    else
                    {
                        failedImages.add(s);
                        Log.e("ResourceManager", (new StringBuilder("fail to load image: ")).append(s)
                                .toString());
                    }
                }
        }
        return imagesresourcebitmap;
    }

    /**
     * With flag true, a cached image is reloaded at i by j, though names in failedImages are still
     * refused. The result replaces the cache entry under the plain name, so a later loadImage(s)
     * returns this scaled image.
     */
    public final Bitmap loadScaledImage(String s, int i, int j, boolean flag)
    {
        SkinImage imagesresourcebitmap = null;
        if (TextUtils.isEmpty(s))
            imagesresourcebitmap = null;
        else
        {
            imagesresourcebitmap = (SkinImage) images.get(s);
            if (imagesresourcebitmap == null || flag)
                if (failedImages.contains(s))
                    imagesresourcebitmap = null;
                else
                {
                    imagesresourcebitmap = loader.loadScaledDrawable((new StringBuilder("skin/")).append(s)
                            .toString(), i, j);
                    if (imagesresourcebitmap != null && imagesresourcebitmap.getBitmap() != null)
                        images.put(s, imagesresourcebitmap);
                    else
                    {
                        failedImages.add(s);
                        Log.e("ResourceManager", (new StringBuilder("fail to load image: ")).append(s)
                                .toString());
                    }
                }
        }
        return imagesresourcebitmap != null ? imagesresourcebitmap.getBitmap() : null;
    }

    public final Bitmap getCanvasBitmap(int i, int j, String s)
    {
        if (sizedBitmaps == null)
            sizedBitmaps = new HashMap();
        Bitmap bitmap = (Bitmap) sizedBitmaps.get(s);
        // A cached bitmap that is at least as large in both dimensions but not exactly i by j
        // falls through and is replaced by a new one of exactly i by j, without being recycled.
        if (bitmap != null && bitmap.getHeight() >= j && bitmap.getWidth() >= i)
        {
            // a cached bitmap of exactly the requested size is reused
            if (bitmap.getHeight() == j && bitmap.getWidth() == i)
                return bitmap;
        } else if (bitmap != null)
        {
            // A cached bitmap too small in either dimension is replaced by one covering both
            // sizes: a cached 100 by 50 and a request for 80 by 60 give 100 by 60.
            int k = bitmap.getWidth();
            int l = bitmap.getHeight();
            i = Math.max(k, i);
            j = Math.max(l, j);
            // The replaced bitmap is recycled here only on API level 14.
            if (android.os.Build.VERSION.SDK_INT == 14 && !bitmap.isRecycled())
                bitmap.recycle();
        }
        bitmap = Bitmap.createBitmap(i, j, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.setDensity(density);
        sizedBitmaps.put(s, bitmap);
        lastBitmap = bitmap;
        return bitmap;
    }

    public final Bitmap getIconBitmap(String s)
    {
        SkinImage imagesresourcebitmap = loader.loadActivityIcon(s);
        return imagesresourcebitmap != null ? imagesresourcebitmap.getBitmap() : null;
    }

    public final Bitmap getImageBitmap(String s)
    {
        SkinImage imagesresourcebitmap = loadImage(s);
        return imagesresourcebitmap != null ? imagesresourcebitmap.getBitmap() : null;
    }

    /**
     * A NinePatch is built and cached only when the image's bitmap has nine-patch chunk data.
     * Otherwise null is returned and nothing is cached, so the chunk check repeats on later calls.
     */
    public final NinePatch getNinePatch(String s)
    {
        NinePatch ninepatch1 = (NinePatch) patches.get(s);
        NinePatch ninepatch = ninepatch1;
        if (ninepatch1 == null)
        {
            Bitmap bitmap = getImageBitmap(s);
            ninepatch = ninepatch1;
            if (bitmap != null)
            {
                ninepatch = ninepatch1;
                if (bitmap.getNinePatchChunk() != null)
                {
                    byte abyte0[] = bitmap.getNinePatchChunk();
                    ninepatch = new NinePatch(bitmap, abyte0, null);
                    patches.put(s, ninepatch);
                }
            }
        }
        return ninepatch;
    }

    public final void recycleAll()
    {
        for (Iterator iterator = images.values().iterator(); iterator.hasNext();)
        {
            SkinImage imagesresourcebitmap = (SkinImage) iterator.next();
            if (imagesresourcebitmap.getBitmap() == null)
                break;
            imagesresourcebitmap.getBitmap().recycle();
        }

        if (sizedBitmaps != null)
        {
            Bitmap bitmap;
            for (Iterator iterator1 = sizedBitmaps.values().iterator(); iterator1.hasNext(); bitmap.recycle())
            {
                bitmap = (Bitmap) iterator1.next();
                if (bitmap.isRecycled())
                    break;
            }

        }
        // lastBitmap is also an entry of sizedBitmaps and may already have been recycled by the
        // loop above; this check avoids recycling it twice.
        if (lastBitmap != null && !lastBitmap.isRecycled())
        {
            lastBitmap.recycle();
            lastBitmap = null;
        }
        images.clear();
        patches.clear();
    }

    public final Element getSkinXml()
    {
        return loader.getLockscreenManifest();
    }

    public final void resetDensity()
    {
        density = 240;
    }

    public final int getDensity()
    {
        return density;
    }

    public final void setScreenWidth(int i)
    {
        screenWidth = i;
    }
}
