package com.evrotia.goscreenlock.theme.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.evrotia.goscreenlock.theme.threadpool.ThemeStore;
import com.evrotia.goscreenlock.util.DeviceUtil;
import com.evrotia.goscreenlock.util.pkg.PackageContextResolver;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

/**
 * bitmap loader for theme cache.
 * 
 *
 */
public final class ThemeBitmapLoader extends ListenerRegistry {
    /** load task. */
    public Runnable loadTask = null;
    /** theme name. */
    String themeName = null;
    /** bitmap. */
    SoftReference bitmapRef = null;
    /** context. */
    Context context = null;
    /** handler. */
    Handler handler = null;
    /** file path. */
    String filePath = null;
    /** load source type. */
    int sourceType = 0;
    /** key word. */
    private String keyword = null;
    /** repository. */
    ThemeStore repository = null;
    /**
     * preview index.
     */
    private int order = 0;
    /** thumb name. */
    private String thumbName = null;
    /** icon name. */
    private String iconName = null;
    /**
     * wallpaper name.
     */
    private String wallpaperName = null;
    /**
     * path of zip package. If it's not null, then we load bitmap from it.
     */
    String zipPath = null;

    /**
     * constructor of bitmap loader.
     * 
     * @param ctx
     *          the app context
     * @param name
     *          name of the bitmap
     * @param source
     *          source type: 0 - theme package; 1 - preview item
     * @param path
     *          path of a zip file if not internal theme
     * @param repo
     *          the repository, kept only for source type 1
     */
    public ThemeBitmapLoader(final Context ctx, final String name, final int source, final String path, final ThemeStore repo) {
        context = ctx;
        themeName = name;
        // Starting with an empty reference lets getBitmap return null, rather than fail, before
        // any load.
        bitmapRef = new SoftReference(null);
        sourceType = source;
        zipPath = path;
        // Only preview loaders (type 1) keep the repository; type 0 never uses it.
        if (sourceType == 1) {
            repository = repo;
        }
    }

    /**
     * set file path.
     * 
     * @param path
     *          file path
     */
    public void setFilePath(final String path) {
        filePath = path;
    }

    /**
     * get file path.
     * 
     * @return getFilePath.
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * set keyword.
     * 
     * @param word
     *        keyword
     */
    public void setKeyword(final String word) {
        keyword = word;
    }

    /**
     * get theme name.
     * 
     * @return theme name
     */
    public String getThemeName() {
        return themeName;
    }

    /**
     * set bitmap reference.
     * 
     * @param bitmap
     *          bitmap of a preview
     */
    public void setBitmap(final Bitmap bitmap) {
        bitmapRef = new SoftReference(bitmap);
    }

    /**
     * get bitmap.
     * @return a bitmap ref
     */
    public Bitmap getBitmap() {
        return (Bitmap) bitmapRef.get();
    }

    /**
     * notify flags.
     * 
     * @param flags
     *          control flags.
     */
    public void notifyFlags(final int flags) {
        // Does nothing until a listener has been added, because the handler is created in
        // addListener.
        if (handler != null) {
            synchronized (handler) {
                // Only bit 0x10 posts a message. LoadTask always passes 16.
                if ((flags & 0x00000010) != 0) {
                    if (handler != null) {
                        // Listeners are run by the handler, on the thread whose Looper it was
                        // bound to.
                        handler.obtainMessage().sendToTarget();
                    }
                }
            }
        }
    }

    /**
     * add listener to the priority list.
     * 
     * @param loadCallback
     *          loading callback.
     */
    @Override
    public synchronized void addListener(final ChangeListener loadCallback) {
        // The task and the handler are created only when the first listener is added.
        if (loadTask == null) {
            if (loadTask == null) {
                loadTask = new LoadTask(this);
            }
        }
        if (handler == null) {
            // A plain Handler binds to the current thread's Looper, so the first addListener must
            // run on a thread that has one.
            handler = new ResultHandler(this);
        }
        super.addListener(loadCallback);
    }

    /**
     * decode bitmap.
     * 
     * @param ctx
     *          context
     * @param isRandom
     *          whether the theme is random
     * @return bitmap
     */
    Bitmap decodeBitmap(final Context ctx, final boolean isRandom) {
        InputStream is = null;
        // Sources are tried in this order: the preview thumb (the random variant for the random
        // theme), preview/thumb.png, thumb.jpg, thumb.png, then a raw resource.
        if (isRandom) {
            is = openStream(ctx, "preview/random_thumb.jpg");
        } else {
            is = openStream(ctx, "preview/thumb.jpg");
        }
        if (is == null) {
            is = openStream(ctx, "preview/thumb.png");
        }
        if (is == null) {
            is = openStream(ctx, "thumb.jpg");
            if (is == null) {
                is = openStream(ctx, "thumb.png");
            }
        }
        if (is == null) {
            try {
                int typeId = DeviceUtil.getResourceIdentifier(ctx, "array", "detail_preview");
                String[] previews = ctx.getResources().getStringArray(typeId);
                // The last entry of the detail_preview array names the raw resource used.
                int id = DeviceUtil.getResourceIdentifier(ctx, "raw", previews[previews.length - 1]);
                is = DeviceUtil.openRawResource2(ctx, id);
            } catch (Exception e) {
                // On failure, the stream stays null.
                e.printStackTrace();
            }
        }
        try {
            return BitmapFactory.decodeStream(is, null, null);
        } finally {
            DeviceUtil.closeQuietly(is);
        }
    }

    /**
     * open stream from ctx.
     * 
     * @param ctx
     *          the context
     * @param path
     *          theme path
     * @return stream
     */
    private InputStream openStream(final Context ctx, final String path) {
        InputStream is = null;
        // With no zip path, assets come from the given context. Otherwise they come from the
        // package context resolved for zipPath.
        if (zipPath == null) {
            try {
                is = ctx.getAssets().open(path);
            } catch (IOException e) {
                // A missing asset yields null, so decodeBitmap moves on to its next source.
                e.printStackTrace();
            }
        } else {
            try {
                String message = "load zip" + zipPath;
                is = PackageContextResolver.getPackageContext(context, zipPath).getAssets().open(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return is;
    }

    /**
     * preview index.
     * 
     * @param index
     *            index in preview list
     */
    public void setOrder(final int index) {
        order = index;
    }

    /**
     * get order.
     * @return an index value
     */
    public int getOrder() {
        return order;
    }

    /**
     * @param str
     *            thumb name
     */
    public void setThumbName(final String str) {
        thumbName = str;
    }

    /**
     * get thumb name.
     * 
     * @return thumb name
     */
    public String getThumbName() {
        return thumbName;
    }

    /**
     * @param iconName
     *            icon name
     */
    public void setIconName(final String iconName) {
        this.iconName = iconName;
    }

    /**
     * get iconName.
     * 
     * @return the iconName
     */
    public String getIconName() {
        return iconName;
    }

    /**
     * 
     * @param str
     *            dependency string of wallpaper
     */
    public void setWallpaperName(final String str) {
        wallpaperName = str;
    }

    /**
     * get wallpaper name.
     * 
     * @return wallpaper package name
     */
    public String getWallpaperName() {
        return wallpaperName;
    }
}
