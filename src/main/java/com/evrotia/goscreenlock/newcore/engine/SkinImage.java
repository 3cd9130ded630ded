package com.evrotia.goscreenlock.newcore.engine;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * An image read from a theme's skin folder.
 */
public final class SkinImage extends BitmapDrawable {
    public SkinImage(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
