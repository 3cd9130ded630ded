package com.evrotia.goscreenlock.component;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap decoded from a theme or app drawable resource, drawn at the density of the given
 * resources.
 */
public class ResourceBitmapDrawable extends BitmapDrawable {

	public ResourceBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}
}
