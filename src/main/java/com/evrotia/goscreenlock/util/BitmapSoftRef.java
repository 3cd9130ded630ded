/*
 * Soft reference to a cached bitmap that remembers its key, so BitmapCache can drop the matching
 * table entry once the reference is polled from the queue.
 */
package com.evrotia.goscreenlock.util;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

final class BitmapSoftRef extends SoftReference {
    final BitmapCache owner;

    Integer key = 0;

    @SuppressWarnings("unchecked")
    public BitmapSoftRef(BitmapCache owner, Bitmap bitmap, ReferenceQueue queue, int key) {
        super(bitmap, queue);
        this.owner = owner;
        this.key = key;
    }
}
