/*
 * Background job that fills a ThemeBitmapLoader's soft-referenced bitmap, choosing the decode path
 * by the loader's source type, then calls notifyFlags(16) so the loader's handler delivers the
 * result to its listeners.
 */
package com.evrotia.goscreenlock.theme.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evrotia.goscreenlock.theme.utils.ThemeFileUtils;

import java.lang.ref.SoftReference;

/**
 * delegate loading task.
 * 
 *
 */
final class LoadTask implements Runnable {
    /**
     * The loader is shared state: this task reads its fields and writes bitmapRef back for the
     * handler to read.
     */
    final ThemeBitmapLoader owner;
    /**
     * constructor.
     * @param loader loader
     */
    LoadTask(final ThemeBitmapLoader loader) {
        owner = loader;
    }
    @Override
    public void run() {
        // Type 0 is a theme thumbnail; the two built-in names read the app's own assets.
        if (owner.sourceType == 0) {
            Bitmap bitmap = null;
            if (owner.themeName.equals("default")) {
                bitmap = owner.decodeBitmap(owner.context, false);
            } else if (owner.themeName.equals("com.evrotia.goscreenlock.theme.random")) {
                bitmap = owner.decodeBitmap(owner.context, true);
            } else {
                // No zip path means an installed package, read through its package context; on
                // failure null is stored and still notified.
                if (owner.zipPath == null) {
                    try {
                        Context ctx = owner.context.createPackageContext(owner.themeName, Context.CONTEXT_IGNORE_SECURITY);
                        bitmap = owner.decodeBitmap(ctx, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
    
                } else {               
                    bitmap = owner.decodeBitmap(owner.context, false);
                }
            }
            owner.bitmapRef = new SoftReference(bitmap);
            owner.notifyFlags(16);
        } else if (owner.sourceType == 1) {
            String path = owner.filePath;
            // Type 1 tries the path as a file first; an OutOfMemoryError skips both storing and
            // notification.
            if (path != null && ThemeFileUtils.isValidFile(path)) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    owner.bitmapRef = new SoftReference(bitmap);
                    owner.notifyFlags(16);
                } catch (OutOfMemoryError e) {
                    System.gc();
                }
            } else {
                // Else the path is taken as a drawable name in the given package; id 0 means none,
                // so the repository is asked.
                int index = owner.context.getResources().getIdentifier(owner.filePath,
                    "drawable", "com.evrotia.goscreenlock.pro");
                if (index != 0) {
                    Bitmap bitmap = BitmapFactory.decodeResource(owner.context.getResources(), index);
                    owner.bitmapRef = new SoftReference(bitmap);
                    owner.notifyFlags(16);
                } else {
                    if (owner.repository != null) {
                        owner.repository.requestBitmap(owner);
                    }
                }
            }
        }
    }
}
