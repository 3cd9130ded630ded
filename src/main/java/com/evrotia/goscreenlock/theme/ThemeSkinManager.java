/*
 * Keeps the single current lock-screen theme, together with the context or Resources its drawables
 * and strings are read from. The selection comes from KeyguardSettings on the first getInstance;
 * later, setTheme, setThemeWithResources and the random-mode path through getActiveTheme switch
 * it. An installed theme is read through a package context, a zip theme through a Resources object
 * from PackageContextResolver, and the built-in themes through the app context. Each switch checks
 * the theme version against the same ranges as ThemeInfo.isValid; when the check fails, it falls
 * back to the app context.
 */
package com.evrotia.goscreenlock.theme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.SparseIntArray;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.theme.cache.ThemeLoader;
import com.evrotia.goscreenlock.util.pkg.PackageContextResolver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class ThemeSkinManager {
    private static String TAG = "ThemeSkin";
    public static final String DEFAULT_THEMES[] = {
     "default", 
    };
    /**
     * All zero, with one slot per entry of DEFAULT_THEMES.
     */
    public static final int DEFAULT_COUNTS[] = new int[DEFAULT_THEMES.length];
    protected Context context;
    protected Context themeContext;
    /**
     * Filled by loadDefaultThemes with the built-in default and random entries, keyed by package
     * name. It is consulted before ThemeLoader.
     */
    private Map themeCache;
    private String currentName;
    private String pendingName;
    private final HashMap loadedThemes = new HashMap();
    private ThemeInfo currentTheme;
    protected int themeType;
    /**
     * Non-null only for a zip theme. While it is set, resolveResource and resolveString look
     * identifiers and strings up here instead of in themeContext.
     */
    private Resources resources;
    private static ThemeSkinManager instance = null;
    /**
     * Maps the random type from KeyguardSettings to the value passed to scheduleSave.
     */
    private SparseIntArray refreshIntervals;

    private ThemeSkinManager(Context context) {
        this.context = null;
        themeContext = null;
        themeCache = null;
        currentName = null;
        pendingName = null;
        currentTheme = null;
        resources = null;
        refreshIntervals = null;
        this.context = context;
    }

    public final int getThemeType() {
    	return themeType;
    }
    
    public final void setThemeType(int type) {
    	themeType = type;
    }
    
    /**
     * Only the first call builds the instance, so the context passed on later calls is ignored. A
     * null saved selection becomes "default".
     */
    public static synchronized ThemeSkinManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeSkinManager(context);
            KeyguardSettings themeSettings = KeyguardSettings.getInstance();
            instance.currentName = themeSettings.getThemeSelect();
            instance.themeContext = instance.context;
            if (instance.currentName == null)
            	instance.currentName = "default";
            if (instance.currentName.equals("default")) {
            	instance.themeType = 0;
            } else {
                instance.currentTheme = ThemeLoader.loadTheme(instance.context, 
                        instance.currentName, themeSettings.getZipPath(), 0);
            	if (instance.currentTheme != null) {
                	try {
                		// The zip flag in settings picks the source: an installed package context,
                		// or Resources built from the theme's asset path.
                		if (!themeSettings.isUsingZip())
                			instance.themeContext = instance.context.createPackageContext(
                					instance.currentName, Context.CONTEXT_IGNORE_SECURITY);
                		else
                			instance.resources = PackageContextResolver.loadResources(
                					instance.context, instance.currentTheme.getAssetPath());
                		boolean assetTheme = instance.currentTheme.showInList;
                		int themeVersion = instance.currentTheme.getVersion();
                		// fall back to the built-in skin when the theme version is not supported
                		if (!assetTheme && (themeVersion > 18 || themeVersion <= 0)) {
                			// The version is outside 1..18 for an unlisted theme or outside 2..9
                			// for a listed one. Unlike setTheme, this path keeps the saved
                			// selection.
                			instance.themeContext = instance.context;
                			instance.resources = null;
                		} else if (assetTheme && (themeVersion > 9 || themeVersion < 2)) {
                			instance.themeContext = instance.context;
                			instance.resources = null;
                		}
                	} catch (PackageManager.NameNotFoundException e) {
                		// A missing package also falls back to the app context without changing
                		// the saved selection.
                		instance.themeContext = instance.context;
                		instance.resources = null;
                	}
            	}
            }
            
            // Runs after whichever branch above was taken, so the default and random entries are
            // cached once getInstance returns.
            instance.loadDefaultThemes();
            instance.refreshIntervals = new SparseIntArray();
            // Types 0 and 1 map to 0, and types 2 through 8 map to values from 300000 up to
            // 86400000. SparseIntArray.get returns 0 for any other type.
            instance.refreshIntervals.put(0, 0);
            instance.refreshIntervals.put(1, 0);
            instance.refreshIntervals.put(2, 300000);
            instance.refreshIntervals.put(3, 1800000);
            instance.refreshIntervals.put(4, 3600000);
            instance.refreshIntervals.put(5, 10800000);
            instance.refreshIntervals.put(6, 21600000);
            instance.refreshIntervals.put(7, 43200000);
            instance.refreshIntervals.put(8, 86400000);
        }
        return instance;
    }

    public final Context getThemeContext() {
        return themeContext;
    }

    public final int resolveResource(String resPath, Context themeContext) {
        int result = -1;
        if (resPath.charAt(0) == '#') {
            resPath = resPath.substring(1);
            if (resPath.length() == 6) {
                // Six digits get full alpha; for example, "#ff0000" gives 0xffff0000.
                result = 0xff000000 | Integer.valueOf(resPath, 16).intValue();
            } else if (resPath.length() == 8) {
                // A leading digit of 8 or more puts the value above Integer.MAX_VALUE, which
                // Integer.valueOf rejects, so it is parsed as a long. -(int)(-v) keeps the low 32
                // bits; for example, "#80ff0000" becomes the int 0x80ff0000.
                if (Integer.valueOf(resPath.substring(0, 1), 16).intValue() >= 8) {
                    result = -(int) (~Long.valueOf(resPath, 16).longValue() + 1L);
                } else {
                    result = Integer.valueOf(resPath, 16).intValue();
                }
            } else {
                result = -1;
            }
        } else if (resPath.charAt(0) == '@') {
        	String defPackage = themeContext.getPackageName();
        	int sepColon = resPath.indexOf(":");
        	int sepSlash = 0;
        	// Example: "@android:color/white" gives package "android", type "color" and name
        	// "white". "@drawable/bg" keeps themeContext's package, and its type starts right
        	// after the '@'.
        	if (sepColon != -1) {
                defPackage = resPath.substring(1, sepColon);
                sepColon++;
            } else {
            	sepColon = 1;
            }
        	sepSlash = resPath.indexOf("/");
        	String defType = resPath.substring(sepColon, sepSlash);
        	String defName = resPath.substring(sepSlash + 1);
        	// A zip theme looks the name up under the theme's own package name in its Resources,
        	// ignoring any package named in resPath.
        	if (resources != null && currentTheme != null && currentTheme.isFromAssets())
        		result = resources.getIdentifier(defName, defType, currentTheme.getPackageName());
        	else
        		result = themeContext.getResources().getIdentifier(defName, defType, defPackage);
        } else {
        	// A bare name is looked up as a drawable of themeContext's package; getIdentifier
        	// returns 0 when none exists.
        	result = themeContext.getResources().getIdentifier(
        			themeContext.getPackageName() + ":drawable/" + resPath, null, null);
        }
        return result;
    }

    public final void loadDefaultThemes() {
    	if (themeCache == null)
    		themeCache = new HashMap();
    	// Clears before reloading, so afterwards the cache holds only the built-in entries.
    	themeCache.clear();
    	int length = DEFAULT_THEMES.length;
    	for (int i = 0; i < length; i++) {
    		ThemeInfo theme = ThemeLoader.loadTheme(context, DEFAULT_THEMES[i],
    				null, 3);
    		themeCache.put(DEFAULT_THEMES[i], theme);
    	}
    	ThemeInfo random = ThemeLoader.loadTheme(context, ThemeInfo.RANDOM_THEME_PACKAGE,
    			null, 7);
    	themeCache.put(ThemeInfo.RANDOM_THEME_PACKAGE, random);
    }

    public final boolean setTheme(String packageName) {
    	boolean result = true;
        // State is reset to the app context before the new theme loads, so each early failure
        // leaves the app's own skin in use.
        currentName = packageName;
        themeContext = context;
        resources = null;
        currentTheme = null;
        // The random package, in any letter case, loads nothing here: currentTheme stays null and
        // the result is true. Its members are picked later through getActiveTheme.
        if (!currentName.equalsIgnoreCase(ThemeInfo.RANDOM_THEME_PACKAGE)) {
        	currentTheme = ThemeLoader.loadTheme(context, currentName, null, 0);
            if (currentName.equals("default")) {
                themeType = 0;
            } else {
                try {
                    // The package context is taken before the version check. When currentTheme is
                    // null, that context stays in place, the result is false and the saved
                    // selection is unchanged.
                    themeContext = context.createPackageContext(currentName,
                            Context.CONTEXT_IGNORE_SECURITY);
                    if (currentTheme != null) {
                    	boolean assetTheme = currentTheme.showInList;
                    	int themeVersion = currentTheme.getVersion();
                    	if (!assetTheme && (themeVersion > 18 || themeVersion <= 0)) {
                    		themeContext = context;
                    		saveDefaultTheme();
                    		result = false;
                    	} else if (assetTheme && (themeVersion > 9 || themeVersion < 2)) {
                    		themeContext = context;
                    		saveDefaultTheme();
                    		result = false;
                    	}
                    } else {
                		result = false;
                    }
                } catch (PackageManager.NameNotFoundException e) {
            		themeContext = context;
                	saveDefaultTheme();
                	result = false;
            	}
            }
        }
        return result;
    }
    
    public final boolean setThemeWithResources(String packageName, String zipPath) {
    	boolean result = false;
        currentName = packageName;
        themeContext = context;
        currentTheme = null;
        // Reads a zip theme, with resources built from its asset path; themeType is not changed
        // here.
        currentTheme = ThemeLoader.loadTheme(context, currentName, zipPath, 8);
        resources = currentTheme == null ? null
        		: PackageContextResolver.loadResources(context, currentTheme.getAssetPath());
        if (currentTheme != null) { 
        	boolean assetTheme = currentTheme.showInList;
        	int themeVersion = currentTheme.getVersion();
        	if (!assetTheme && (themeVersion > 18 || themeVersion <= 0)) {
        		result = false;
        		themeContext = context;
        		resources = null;
        		// Cleared first because loadTheme returns any non-null currentTheme unchanged.
        		// Once it is null, loadTheme looks up "default" in the cache or in ThemeLoader.
        		currentTheme = null;
        		currentTheme = loadTheme("default");
        		saveDefaultTheme();
        		result = false;
        	} else if (assetTheme && (themeVersion > 9 || themeVersion < 2)) {
        		result = false;
        		resources = null;
        		currentTheme = null;
        		currentTheme = loadTheme("default");
				themeContext = context;
				saveDefaultTheme();
				result = false;
        	} else {
        		result = true;
        	}
        } else {
        	result = false;
        }
        return result;
    }

    public final String resolveString(String str) {
        // Three cases: a zip theme reads the string from resources, a null or empty input gives
        // "", and any other input reads it through themeContext. A zero identifier or a lookup
        // error leaves the result as "".
        String result = "";
        if (str != null && !"".equals(str) && currentTheme != null && currentTheme.isFromAssets()) {
        	String resourcePath = str;
        	int id = resolveResource(resourcePath, themeContext);
        	if (id != 0) {
        		try {
        			result = resources.getString(id);
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	}
        } else if (null == str || "".equals(str)) {
			result = "";
		} else {
			String resourcePath = str;
			int id = resolveResource(resourcePath, themeContext);
			if (id != 0) {
				try {
					result = themeContext.getResources().getString(id);
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
			}
		}
        return result;
    }

    public final ThemeInfo getCurrentTheme() {
		// Lookup order is the held theme, then the cache by currentName, then ThemeLoader with the
		// saved zip path. The result is kept in currentTheme.
		if (currentTheme != null)
			return currentTheme;

		if (themeCache != null)
			currentTheme = (ThemeInfo) themeCache.get(currentName);

		if (currentTheme == null) {
			KeyguardSettings settings = KeyguardSettings.getInstance();
			currentTheme = ThemeLoader.loadTheme(context, currentName,
					settings.getZipPath(), 0);
		}
		return currentTheme;
    }

	/**
	 * Unlike getCurrentTheme, this passes no zip path and returns any held theme, even one that is
	 * not packageName.
	 */
	private ThemeInfo loadTheme(String packageName) {
		if (currentTheme != null)
			return currentTheme;

		if (themeCache != null)
			currentTheme = (ThemeInfo) themeCache.get(packageName);

		if (currentTheme == null) {
			currentTheme = ThemeLoader.loadTheme(context, packageName, null, 0);
		}
		return currentTheme;
	}

    public final ThemeInfo getActiveTheme() {
		ThemeInfo result = null;
		// Random mode picks a new theme only when KeyguardSettings reports a save is due.
		// Otherwise it reschedules and returns the held theme, which is null right after setTheme
		// chose random.
		if (currentName.contains(ThemeInfo.RANDOM_THEME_PACKAGE)) {
			if (KeyguardSettings.getInstance().isSaveReady()) {
				result = pickRandomTheme();
			} else {
				saveRefreshInterval();
				result = currentTheme;
			}
		} else {
			result = getCurrentTheme();
		}
		return result;
    }
    
    private void saveRefreshInterval() {
        // Reschedules with the value mapped from the current random type.
        KeyguardSettings.getInstance().scheduleSave(
        		refreshIntervals.get(KeyguardSettings.getInstance().getRandomType()));
    }
    
    /**
     * Static, so it keeps its value across calls; -1 means nothing has been picked yet.
     */
    private static int lastRandomIndex = -1;
    
    private ThemeInfo pickRandomTheme() {
    	String pickedName = null;
        ArrayList themeList = KeyguardSettings.getInstance().getThemeRandomList();
        synchronized (themeList) {
            int randomIndex = 0;
            int length = themeList.size();
            Random rd = new Random();
            // nextInt needs a non-empty list. Example for random type 0: with three themes and
            // lastRandomIndex 2, a pick of 2 moves to 3 and then wraps to 0.
            randomIndex = rd.nextInt(length);
            // avoid picking the same theme twice in a row
            if (length > 1 && KeyguardSettings.getInstance().getRandomType() == 0) {
                if (randomIndex == lastRandomIndex)
                    randomIndex++;
                if (randomIndex == length)
                    randomIndex = 0;
            }
            lastRandomIndex = randomIndex;
            pickedName = (String) themeList.get(lastRandomIndex);
        }
        // Switches when nothing is held, when the picked name differs (ignoring case), or when the
        // held theme has its preview-loaded flag set.
        if (currentTheme == null || !currentTheme.getPackageName().equalsIgnoreCase(pickedName)
        		|| currentTheme.isPreviewLoaded()) {
        	switchTheme(pickedName);
        }
        // If switching left no theme, the cache and then ThemeManager.loadThemeInfo supply one.
        if (currentTheme == null) {
        	if (themeCache != null)
        		currentTheme = (ThemeInfo) themeCache.get(pickedName);
        	if (currentTheme == null)
        		currentTheme = ThemeManager.loadThemeInfo(context, pickedName);
        }
        saveRefreshInterval();
        return currentTheme;
    }

    private boolean switchTheme(String pickedName) {
    	boolean result = false;
        themeContext = context;
        currentTheme = ThemeLoader.loadTheme(context, pickedName, null, 0);
        // An unloadable or "default" pick falls back to the default theme but keeps currentName as
        // the random package, so random mode continues.
        if (pickedName.equals("default") || currentTheme == null) {
        	currentTheme = loadTheme("default");
        	result = true;
        	themeType = 0;
        	currentName = ThemeInfo.RANDOM_THEME_PACKAGE;
        } else {
	    	try {
	    		themeContext = context.createPackageContext(pickedName, 
	    				Context.CONTEXT_IGNORE_SECURITY);
	    		if (currentTheme != null) {
	    			boolean assetTheme = currentTheme.showInList;
	    			int themeVersion = currentTheme.getVersion();
	    			if (!assetTheme && (themeVersion > 18 || themeVersion <= 0)) {
	    				themeContext = context;
	    				saveDefaultTheme();
	    				currentTheme = null;
	    				currentTheme = loadTheme("default");
	    			} else if (assetTheme && (themeVersion > 9 || themeVersion < 2)) {
	    				themeContext = context;
	    				saveDefaultTheme();
	    				currentTheme = null;
	    				currentTheme = loadTheme("default");
	    			} else {
	    				result = true;
	    			}
	    		}
	    	} catch (PackageManager.NameNotFoundException e) {
				// A missing package keeps the loaded ThemeInfo but reads through the app context,
				// and the result is false.
				themeContext = context;
				saveDefaultTheme();
			}
        }
        return result;
    }
    
    /**
     * Saves "default" as the selected theme, for a theme that cannot be used.
     */
    private void saveDefaultTheme() {
        KeyguardSettings settings = KeyguardSettings.getInstance();
        settings.setThemeSelect("default");
        try {
            settings.save(context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final Resources getResources() {
    	return resources;
    }
}
