/*
 * Reference-counted singleton that, when constructed, builds the installed theme list, per-theme
 * selection states, featured previews and local items, and then hands out thumbnails through
 * ThemeBitmapLoader objects. Each drawable request returns a bitmap at once when a loader's soft
 * reference still holds one. Otherwise it creates or reuses a loader, registers the caller's
 * listener and runs the loader's task on the "theme" executor pool, so the image arrives later
 * through the listener. Every getInstance must be matched by one release. The last release clears
 * the lists and maps and drops the instance, so the next getInstance rebuilds everything.
 */
package com.evrotia.goscreenlock.theme.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.theme.TaskExecutorPool;
import com.evrotia.goscreenlock.theme.ThemeInfo;
import com.evrotia.goscreenlock.theme.threadpool.ThemeStore;
import com.evrotia.goscreenlock.theme.utils.AppUtils;
import com.evrotia.goscreenlock.util.pkg.PackageContextResolver;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * a shared service between clients which show a list of themes. <br>
 * 
 */
public final class ThemeManager {
    /**
     * The single shared manager; null before the first getInstance and again after the last
     * release.
     */
    private static ThemeManager instance = null;
    /**
     * the context.
     */
    private Context context = null;
    /**
     * theme states.
     */
    private HashMap themeStates = null;
    /**
     * Raised by each getInstance and lowered by each release; tear-down happens only when it
     * returns to zero.
     */
    private int refCount = 0;
    /** bitmap repository. */
    private ThemeStore repository = null;
    /** local item name list. */
    private ArrayList localNames = null;
    /**
     * Maps a local item name to the first entry of its group list; loadLocalBitmap uses that
     * string as the loader's file path.
     */
    private HashMap localTitles = null;
    /** local item loader map. */
    private HashMap previewDrawables = null;
    /**
     * theme info list.
     */
    private ArrayList themeInfos = null;
    /**
     * theme index map.
     */
    private HashMap themeIndexes = null;
    /**
     * theme item list.
     */
    private ArrayList previewItems = null;
    /**
     * theme loader map.
     */
    private HashMap themeLoaders = null;
    /**
     * preview index map.
     */
    private HashMap previewIndexes = null;
    /** localSummaries */
    private HashMap localSummaries = null;
    /**
     * loaders map.
     */
    private HashMap loaders = null;
    /** theme descriptions */
    private HashMap themeDescriptions = null;

    /**
     * private constructor.
     * 
     * @param context
     *            the context
     */
    private ThemeManager(final Context context) {
        this.context = context;
        themeInfos = new ArrayList();
        previewItems = new ArrayList();
        themeIndexes = new HashMap();
        previewIndexes = new HashMap();
        loaders = new HashMap();
        themeLoaders = new HashMap();
        themeDescriptions = new HashMap();

        localNames = new ArrayList();
        previewDrawables = new HashMap();
        localTitles = new HashMap();
        localSummaries = new HashMap();

        long pre = (new Date()).getTime();
        // Order matters: loadThemeItems fills themeInfos and themeIndexes, which loadThemeStates
        // and resolveThemeLabel read. loadPreviewItems uses themeIndexes to skip installed themes,
        // and loadLocalItems skips names already in themeStates.
        loadThemeItems();
        loadThemeStates();
        loadPreviewItems();
        loadLocalItems();
        long current = (new Date()).getTime();
        String preInfo = "pre: " + pre;
        String currentInfo = "current: " + current;
        String costInfo = "host: " + (current - pre);

        // Fetched after the lists are built; release hands it back through ThemeStore.release when
        // the count reaches zero.
        repository = ThemeStore.getInstance(this.context.getApplicationContext());
    }

    /**
     * the static factory method.
     * 
     * @param context
     *            the context
     * @return instance of {@link ThemeManager}
     */
    public static ThemeManager getInstance(Context context) {
        if (instance == null) {
            // Built from the application context, so the singleton does not keep the caller's
            // context.
            instance = new ThemeManager(context.getApplicationContext());
        }
        // Counted even when the existing instance is reused, so callers must balance every call
        // with release.
        instance.refCount++;
        return instance;

    }

    /**
     * an empty initialization.
     * */
    public static void init() {
    }

    /**
     * get theme count.
     * 
     * @return the count of installed themes
     */
    public int getThemeCount() {
        return themeInfos.size();
    }

    /**
     * get preview count.
     * 
     * @return the number of previews.
     */
    public int getPreviewCount() {
        return previewItems.size();
    }
        
    /**
     * get local count.
     * 
     * @return the number of native package themes.
     */
    public int getLocalCount() {
        return localNames.size();
    }
    /**
     * get theme name.
     * 
     * @param index
     *            the index of theme
     * @return theme package
     */
    public String getThemeName(final int index) {
        String themeName = null;
        // An index past the end yields null rather than an exception.
        if (index < themeInfos.size()) {
            themeName = ((ThemeInfo) themeInfos.get(index)).getPackageName();
        }
        return themeName;
    }

    /**
     * get preview name.
     * 
     * @param index
     *            the preview index
     * @return name of preview
     */
    public String getPreviewName(final int index) {
        String name = null;
        if (index < previewItems.size()) {
            ThemeRequest item = (ThemeRequest) previewItems.get(index);
            name = item.getName();
        }
        return name;
    }

    /**
     * get local theme name.
     * 
     * @param index
     *            the index of local packages
     * @return name of the local item
     */
    public String getLocalName(final int index) {
        String name = null;
        if (index < localNames.size()) {
            name = (String) localNames.get(index);
        }
        return name;
    }

    /**
     * get preview flag.
     * 
     * @param name
     *            name of preview
     * @return shortcut of make preview
     */
    public int getPreviewFlag(final String name) {
        int flags = 0;
        // previewIndexes maps a preview name to its position in previewItems; the request's
        // priority field is returned as the flags.
        int index = (Integer) previewIndexes.get(name);
        ThemeRequest preview = (ThemeRequest) previewItems.get(index);
        if (preview != null) {
            flags = preview.priority;
        } 
        return flags;
    }
    /**
     * get theme description.
     * @param pkName package name
     * @return description
     */
    public String getThemeDescription(final String pkName) {
        String description = null;
        if (themeDescriptions != null) {
            description = (String) themeDescriptions.get(pkName);
        }
        return description;
    }
    /**
     * preload local bitmaps.
     */
    public void preloadLocalBitmaps() {
        // Starts loaders for at most the first nine local items; with 4 local names count becomes
        // 4, with 20 it stays 9.
        int count = 9;
        if (count >= localNames.size()) {
            count = localNames.size();
        }
        for (int i = 0; i < count; ++i) {
            String name = (String) localNames.get(i);
            // A null callback means no listener is added; the loader is only created and cached in
            // previewDrawables.
            loadLocalBitmap(name, null);
        }
    }
    /**
     * get theme drawable by name.
     * 
     * @param name
     *            name of theme package
     * @param callback
     *            the callback
     * @return the theme drawable
     */
    public Drawable getThemeDrawable(final String name, final ChangeListener callback) {
        Bitmap bitmap = null;
        Drawable drawable = null;
        // The loaders map holds both theme and preview loaders under their names, so a cached
        // bitmap from either kind is returned here.
        if (loaders != null) {
            ThemeBitmapLoader loader = (ThemeBitmapLoader) loaders.get(name);
            if (loader != null) {
                bitmap = loader.getBitmap();
                if (bitmap != null) {
                    return new BitmapDrawable(bitmap);
                }
            }
        }
        if (bitmap == null) {
            if (name != null) {
                ThemeBitmapLoader loader = (ThemeBitmapLoader) themeLoaders.get(name);
                if (loader == null) {
                    // The ThemeInfo's asset path becomes the loader's zip path. An unknown name
                    // leaves it null, so LoadTask reads the package through its package context.
                    int index = findThemeIndex(name);
                    String path = null;
                    if (index != -1 && themeInfos.size() > index) {
                        ThemeInfo info = (ThemeInfo) themeInfos.get(index);
                        path = info.getAssetPath();
                    }
                    loader = new ThemeBitmapLoader(context.getApplicationContext(),
                            name, 0, path, null);
                    // The loader is stored in both maps before its task runs, so later calls reuse
                    // it instead of starting a second load.
                    themeLoaders.put(name, loader);
                    loaders.put(name, loader);
                    if (callback != null) {
                        // addListener is also what creates the loader's load task and result
                        // handler, which the execute call and the later notification use.
                        loader.addListener(callback);
                    }
                    TaskExecutorPool.getInstance("theme").execute(
                            loader.loadTask);

                } else {
                    // An existing loader is reloaded only when its soft reference has been
                    // cleared.
                    bitmap = loader.getBitmap();
                    if (bitmap == null) {
                        if (callback != null) {
                            loader.addListener(callback);
                        }
                        TaskExecutorPool.getInstance("theme").execute(
                                loader.loadTask);
                    }
                }
            }
            // A drawable is built only when the reused loader still had its bitmap; a newly
            // started load returns null.
            if (bitmap != null) {
                drawable = new BitmapDrawable(bitmap);
            }
        }
        
        return drawable;
    }

    /**
     * request preview drawable by name.
     * 
     * @param name
     *            name of preview
     * @param callback
     *            callback to scheduler
     * @return drawable of preview
     */
    public Drawable requestPreviewDrawable(final String name, final ChangeListener callback) {
        Bitmap bitmap = null;
        Drawable drawable = null;
        if (loaders != null) {
            ThemeBitmapLoader loader = (ThemeBitmapLoader) loaders.get(name);
            if (loader != null) {
                bitmap = loader.getBitmap();
                if (bitmap != null) {
                    return new BitmapDrawable(bitmap);
                }
            }
        }
        if (bitmap == null) {
            // A null name returns null only after the cache check above has found nothing.
            if (name == null) {
                return null;
            }
            ThemeBitmapLoader loader = (ThemeBitmapLoader) loaders
                    .get(name);
            if (loader == null) {
                loader = new ThemeBitmapLoader(context.getApplicationContext(),
                        name, 1, null, repository);
                // A name missing from previewIndexes gives idx -1; the loader is then neither
                // stored nor run, and the method returns null.
                Integer temp = (Integer) previewIndexes.get(name);
                int idx = -1;
                if (temp != null) {
                    idx = temp.intValue();
                }
                if (idx != -1) {
                    ThemeRequest item = (ThemeRequest) previewItems
                            .get(idx);
                    ArrayList paths = item.getGroups();
                    // The first group entry becomes the file path. LoadTask decodes it as a file
                    // when valid, otherwise looks it up as a drawable name, and otherwise asks the
                    // repository.
                    loader.setFilePath((String) paths.get(0));
                    loader.setKeyword(item.key);
                    loader.setOrder(item.getSortOrder());
                    // URL, folder and file name of the preview are carried on the loader as thumb,
                    // wallpaper and icon names.
                    loader.setThumbName(item.getUrl());
                    loader.setWallpaperName(item.getFolder());
                    loader.setIconName(item.getFileName());
                    loaders.put(name, loader);
                    if (callback != null) {
                        loader.addListener(callback);
                    }
                    TaskExecutorPool.getInstance("theme").execute(loader.loadTask);
                }
            } else {
                bitmap = loader.getBitmap();
                if (bitmap == null) {
                    // Unlike getThemeDrawable, a cleared preview bitmap is reloaded only when a
                    // callback is supplied.
                    if (callback != null) {
                        loader.addListener(callback);
                        TaskExecutorPool.getInstance("theme").execute(loader.loadTask);
                    }
                }
            }
        }

        // drawable is never assigned in this method, so whenever no cached bitmap was found the
        // result arrives only through the listener.
        return drawable;
    }

    /**
     * request local drawable by index.
     * 
     * @param name
     *            name of local package. it's a resource name .
     * @param callback
     *            callback to scheduler
     * @return drawale of local item
     */
    public Drawable requestLocalDrawable(final String name, final ChangeListener callback) {
        Bitmap bitmap = null;
        if (previewDrawables != null) {
            // Local items keep their loaders in previewDrawables, apart from the theme and preview
            // loaders.
            ThemeBitmapLoader loader = (ThemeBitmapLoader) previewDrawables.get(name);
            if (loader != null) {
                bitmap = loader.getBitmap();
                if (bitmap != null) {
                    return new BitmapDrawable(bitmap);
                }
            }
        }
        if (bitmap == null) {
            loadLocalBitmap(name, callback);
        }

        // Whenever the bitmap is not cached, loading is started or joined and the image is
        // delivered to the callback.
        return null;
    }

    /**
     * get theme link associated with a preview.
     * 
     * @param name
     *            name of preview
     * @return link
     */
    public String getThemeLink(final String name) {
        String link = null;
        int index = (Integer) previewIndexes.get(name);
        if (index != -1) {
            ThemeRequest item = (ThemeRequest) previewItems.get(index);
            // The preview request's key holds the link for that preview.
            link = item.key;
        }
        return link;
    }

    /**
     * get summary of local title.
     * 
     * @param name
     *            name of local package
     * @return summary
     */
    public String getLocalSummary(final String name) {
        // The stored summary is the item's key, recorded in loadLocalItems; unknown names give
        // null.
        String summary = (String) localSummaries.get(name);
        return summary;
    }

    /**
     * get theme package state.
     * 
     * @param name
     *            name of the state
     * @return state object
     */
    public ThemeInfoHolder getThemeState(final String name) {
        // States exist only for installed themes, so other names give null.
        ThemeInfoHolder state = (ThemeInfoHolder) themeStates.get(name);
        return state;
    }

    /**
     * set theme package state.
     * 
     * @param name
     *            name of theme to set
     * @param selected
     *            set select or unselect
     */
    public void setThemeSelected(final String name, final boolean selected) {
        ThemeInfoHolder state = (ThemeInfoHolder) themeStates.get(name);
        if (state != null) {
            state.setEnabled(selected);
            // Putting back the same holder leaves the map unchanged; names with no state are
            // ignored.
            themeStates.put(name, state);
        }
    }

    /**
     * get selected theme package list.
     * 
     * @return theme packages list
     */
    public ArrayList getSelectedThemes() {
        ArrayList explore = new ArrayList();
        // The result follows HashMap iteration order, not the order of the theme list.
        Iterator iter = themeStates.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            ThemeInfoHolder state = (ThemeInfoHolder) entry.getValue();
            if (state.isEnabled()) {
                explore.add(state.getName());
            }
        }
        return explore;
    }

    /**
     * release the bind service.
     */
    public void release() {
        refCount--;
        // Only the last holder tears down; earlier calls just lower the count.
        if (refCount == 0) {
            context = null;
            if (themeInfos != null) {
                themeInfos.clear();
            }

            if (themeIndexes != null) {
                themeIndexes.clear();
            }

            if (previewItems != null) {
                previewItems.clear();
            }

            if (loaders != null) {
                loaders.clear();
            }

            if (previewIndexes != null) {
                previewIndexes.clear();
            }

            if (themeLoaders != null) {
                themeLoaders.clear();
            }

            if (localNames != null) {
                localNames.clear();
            } 

            if (localTitles != null) {
                localTitles.clear();
            }

            if (localSummaries != null) {
                localSummaries.clear();
            }

            if (themeDescriptions != null) {
                themeDescriptions.clear();
            }

            if (themeStates != null) {
                themeStates.clear();
            }
            if (repository != null) {
                // Released through the static ThemeStore.release.
                ThemeStore.release();
            }
            if (instance != null) {
                // Clearing the instance makes the next getInstance construct a fresh manager and
                // reload every list.
                instance = null;
            }
        }
    }
     /**
     * load theme label.
     * 
     * @param name
     *            package name
     * @return theme label
     */
    public String resolveThemeLabel(final String name) {
        int index = findThemeIndex(name);
        ThemeInfo info = (ThemeInfo) themeInfos.get(index);
        String label = null;
        // Themes from assets use the name in their ThemeInfo; others get their label from the
        // package-level ThemeManager.
        if (info.isFromAssets()) {
            label = info.getName();
        } else {
            label = com.evrotia.goscreenlock.theme.ThemeManager.getThemeName(context, name);
        }
        return label;
    }
    /**
     * check if theme package is available.
     * 
     * @param name
     *            package name
     * @return {@code true} if available; {@code false} otherwise.
     */
    public boolean isThemeAvailable(final String name) {
        int index = findThemeIndex(name);
        if (-1 == index) {
            return false;
        }
        // Available here means installed and marked as coming from assets.
        return ((ThemeInfo) themeInfos.get(index)).isFromAssets();
    }
   
    /**
     * get theme preview path.
     * 
     * @param name
     *            package name.
     * @return a preview path
     */
    public String getThemePreviewPath(final String name) {
        int index = findThemeIndex(name);
        if (-1 == index) {
            return null;
        }
        return ((ThemeInfo) themeInfos.get(index)).getAssetPath();
    }

    /**
     * reload theme items.
     */
    public void reloadThemes() {
        // Only themeInfos and themeIndexes are rebuilt; states, previews and local items keep
        // their earlier contents.
        loadThemeItems();
    }

    /**
     * reload preview items.
     */
    public void reloadPreviews() {
        // loadPreviewItems appends, so the old list is cleared first; previewIndexes is cleared
        // inside it.
        previewItems.clear();
        loadPreviewItems();
    }

    /**
     * load preview items.
     */
    private void loadPreviewItems() {
        FeaturedThemeLoader flp = new FeaturedThemeLoader(context);
        ArrayList items = flp.loadFeaturedThemes(themeInfos);
        int index = 0;
        int count = 0;
        previewIndexes.clear();

        // A separate counter keeps previewIndexes in step with previewItems when items are
        // skipped: for featured A, B, C with B installed, A maps to 0 and C to 1.
        for (index = 0; index < items.size(); ++index) {
            ThemeItem2 item = (ThemeItem2) items.get(index);
            String name = item.getName();
            if (themeIndexes != null) {
                // Featured themes that are already installed are left out of the preview list.
                if (themeIndexes.get(name) != null) {
                    continue;
                }
            }
            ThemeRequest preview = new ThemeRequest((ThemeItem2) items.get(index));
            previewItems.add((Object) preview);
            previewIndexes.put(preview.getName(), count++);
        }
    }

    /**
     * load local items.
     */
    private void loadLocalItems() {
        com.evrotia.goscreenlock.theme.ThemeManager loader =
                com.evrotia.goscreenlock.theme.ThemeManager.getInstance(context);
        ArrayList themes = loader.loadThemes();
        if (themes != null) {
            ThemeItem2 item = null;
            // When isChineseUser is true, only items with level 0 are kept.
            boolean extAvailable = AppUtils.isChineseUser(context);
            for (int i = 0; i < themes.size(); ++i) {
                item = (ThemeItem2) themes.get(i);
                if (extAvailable && item.getLevel() != 0) {
                    continue;
                }
                // Items that are installed themes (present in themeStates) are not listed as
                // local.
                if (themeStates.get(item.getName()) != null) {
                    continue;
                }
                localNames.add(item.name);
                // The first group entry is stored as the title, and the key as the summary;
                // loadLocalBitmap later uses them as file path and keyword.
                localTitles.put(item.name, (String) item.getGroups().get(0));
                localSummaries.put(item.name, item.key);
            }
            // The returned list is cleared once its entries have been copied.
            themes.clear();
        } 
    }

    /**
     * load theme items.
     */
    private void loadThemeItems() {
        // Replaces themeInfos with a freshly loaded list and rebuilds the name-to-position index
        // from it.
        themeInfos = (ArrayList) ThemeLoader.loadThemeList(context);
        themeIndexes.clear();
        for (int i = 0; i < themeInfos.size(); ++i) {
            ThemeInfo info = (ThemeInfo) themeInfos.get(i);
            themeIndexes.put(info.getPackageName(), i);
        }
        String[] names = PackageContextResolver.getPackageNames();
        HashMap deps = new HashMap();
        for (int i = 0; i < names.length; ++i) {
            // Each package name is mapped to a theme name; a null result skips it.
            String name = PackageContextResolver.resolveThemeName(names[i]);
            if (name == null) {
                continue;
            }
            if (deps.get(name) != null) {
                continue;
            }
            // The theme is loaded before the duplicate check, so a name already in themeIndexes is
            // loaded but not added.
            ThemeInfo info = ThemeLoader.loadTheme(context, name, (Object) names[i], 8);

            if (themeInfos == null) {
                themeInfos = new ArrayList();
            }
            if (themeIndexes != null) {
                if (themeIndexes.get(name) != null) {
                    continue;
                }
            }

            themeInfos.add(info);
            // The new entry's position is the last index: with 3 themes already listed, it maps to
            // 3.
            themeIndexes.put(name, themeInfos.size() - 1);
        }
    }

    /**
     * load theme states.
     */
    private void loadThemeStates() {
        // A fresh map holds one holder per installed theme, labelled through resolveThemeLabel.
        themeStates = new HashMap();
        int i = 0; 
        for (i = 0; i < themeInfos.size(); ++i) {
            ThemeInfo item = (ThemeInfo) themeInfos.get(i);
            String name = item.getPackageName(); 
            ThemeInfoHolder state = new ThemeInfoHolder();
            state.setName(name);
            String label = resolveThemeLabel(name);
            state.setDescription(label);
            themeStates.put(name, state);
        }
        // Runs after every holder exists, so each installed name in the keyguard random list gets
        // enabled.
        applySelectedFromKeyguard();
    }

    /**
     * apply selected themes from keyguard settings.
     */
    private void applySelectedFromKeyguard() {
        ArrayList themes = KeyguardSettings.getInstance().getThemeRandomList();
        int count = themes.size();
        for (int i = 0; i < count; ++i) {
            // Names in the keyguard list that are not installed have no holder and are ignored.
            ThemeInfoHolder state = (ThemeInfoHolder) themeStates.get(themes.get(i));
            if (state != null) {
                state.setEnabled(true);
            }
        }
    }

    /**
     * remove a callback from the loaders of a theme.
     * 
     * @param name
     *            name of theme
     * @param callback
     *            callback
     */
    public void setLoaderCallback(final String name,
            final ChangeListener callback) {
        // Removes the callback from the matching loader in both the theme/preview map and the
        // local map, so one name can have a loader in each.
        if (loaders != null) {
            ThemeBitmapLoader loader = (ThemeBitmapLoader) loaders.get(name);
            if (loader != null) {
                loader.removeListener(callback);
            }
        }
        if (previewDrawables != null) {
            ThemeBitmapLoader loader = (ThemeBitmapLoader) previewDrawables.get(name);
            if (loader != null) {
                loader.removeListener(callback);
            }
        }
        
    }

    /**
     * load local item resources.
     * 
     * @param name
     *            resource of item
     * @param callback
     *            callback from scheduler
     * @return bitmap loaded
     */
    private Bitmap loadLocalBitmap(final String name, final ChangeListener callback) {
        Bitmap bitmap = null;
        ThemeBitmapLoader loader = null;
        if (name != null) {
            loader = (ThemeBitmapLoader) previewDrawables.get(name);
            if (loader == null) {
                // Local items load as source type 1 with the repository; file path and keyword
                // come from the title and summary maps.
                loader = new ThemeBitmapLoader(context.getApplicationContext(), name, 1, null, repository);
                loader.setFilePath((String) localTitles.get(name));
                loader.setKeyword((String) localSummaries.get(name));
                previewDrawables.put(name, loader);
                if (callback != null) {
                    loader.addListener(callback);
                }
                // A new loader's task is started at once, with or without a callback.
                TaskExecutorPool.getInstance("theme").execute(loader.loadTask);
            } else {
                bitmap = loader.getBitmap();
                // A cleared bitmap is reloaded only when a callback is supplied.
                if (bitmap == null) {
                    if (callback != null) {
                        loader.addListener(callback);
                        TaskExecutorPool.getInstance("theme").execute(loader.loadTask);
                    }
                } else {
                    bitmap = loader.getBitmap();
                }
            }
        }
        // Non-null only when an existing loader still held its bitmap; a newly created loader
        // gives null.
        return bitmap;
    }

    /**
     * find theme by name.
     * 
     * @param name
     *            name of theme
     * @return index in theme list
     */
    private int findThemeIndex(final String name) {
        Integer index = (Integer) themeIndexes.get(name);
        if (index != null) {
            return index.intValue();
        }
        // -1 signals a name that is not an installed theme.
        return -1;
    }

}
