/*
 * Process-wide cache that maps integer keys to bitmaps held through soft references, so the
 * collector can reclaim the bitmaps under memory pressure. Each cleared reference lands in the
 * reference queue and is purged from the table on the next put or clear. shiftEntries moves
 * entries down one key to close the gap left by a removed index.
 */
package com.evrotia.goscreenlock.util;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.util.Hashtable;

/**
 * cache of bitmap
 * 
 */
public final class BitmapCache {

    private static BitmapCache instance;

    private Hashtable cache;

    private ReferenceQueue referenceQueue;

    private BitmapCache() {
        cache = new Hashtable();
        referenceQueue = new ReferenceQueue();
    }

    /**
     * Created lazily on the first call and shared afterwards.
     */
    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public final void put(Bitmap b, Integer key) {
        expungeStaleEntries();
        BitmapSoftRef bsr = new BitmapSoftRef(this, b, referenceQueue, key);
        cache.put(key, bsr);
    }

    /**
     * Returns null both when the key is absent and when its bitmap has already been reclaimed.
     */
    public final Bitmap get2(int index) {
        return (cache.containsKey(index)) ? (Bitmap) ((BitmapSoftRef) cache.get(Integer
                .valueOf(index))).get() : null;
    }

    /**
     * Example: shiftEntries(2, 3) copies keys 3, 4 and 5 to 2, 3 and 4, then removes key 5; keys
     * missing in the range are skipped.
     */
    public final void shiftEntries(int eIndex, int sIndex) {
        int tmp = -1;
        for (int i = eIndex; i < eIndex + sIndex; i++) {
            if (cache.containsKey(i + 1)) {
                Bitmap moved = (Bitmap) ((BitmapSoftRef) cache.get(i + 1)).get();
                cache.put(i, new BitmapSoftRef(this, moved, referenceQueue, Integer.valueOf(i)));
                tmp = i + 1;
            }
        }
        if (tmp != -1 && cache.containsKey(tmp)) {
            cache.remove(tmp);
        }
    }

    private void expungeStaleEntries() {
        BitmapSoftRef bsr;
        while ((bsr = (BitmapSoftRef) referenceQueue.poll()) != null) {
            // An entry is removed only if the table still holds this same reference, because a
            // later put under the same key may have replaced it.
            if (cache.get(bsr.key) == bsr) {
                cache.remove(bsr.key);
            }
        }
    }

    public final void clear() {
        expungeStaleEntries();
        cache.clear();
        System.gc();
        System.runFinalization();
    }

}
