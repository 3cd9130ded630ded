/*
 * Builds ThemeInfo records for lock screen themes from three sources: built-in default and random
 * entries made from constants, installed theme packages read through a package context, and
 * resources loaded from an assets path through PackageContextResolver. loadTheme picks the source
 * from a numeric type, and type 0 tries the installed package first and falls back to the assets
 * path when the package can't be resolved. loadThemeList only lists candidates: the two built-ins
 * plus one bare type 9 entry per distinct package that answers the theme intent. Both loaders read
 * the same optional string resources by name, and each one sets a field only when its resource
 * exists.
 */
package com.evrotia.goscreenlock.theme.cache;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.ThemeInfo;
import com.evrotia.goscreenlock.util.pkg.PackageContextResolver;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Utility class to load themes
 */
public final class ThemeLoader {

	/**
	 * Type 0 tries the package and then the resources, types 3, 4 and 9 read an installed package
	 * or the built-in default, types 5, 6 and 8 read from an assets path, and type 7 builds the
	 * random entry. Any other type returns null. For types 0, 5, 6 and 8, obj is cast to String
	 * and used as the assets path, so it must be a String or null.
	 */
	public static ThemeInfo loadTheme(Context context, String pkg, Object obj, int type) {
		ThemeInfo info = null;
		switch (type) {
			case 0 : {
				info = loadThemeWithFallback(context, pkg, (String) obj, type);
				break;
			}
			case 3 :
			case 4 :
			case 9 : {
				info = loadThemeFromPackage(context, pkg, type);
				break;
			}
			case 5 :
			case 6 :
			case 8 : {
				// without an assets path, loadThemeFromResources finds the zip theme by its package
				if (obj == null || obj instanceof String) {
					info = loadThemeFromResources(context, pkg, (String) obj, type);
					break;
				}
			}
			case 7 : {
				// Built only from constants and this app's own strings; no package is consulted
				// for the random entry.
				info = new ThemeInfo(7);
				info.setVersion(18);
				info.name = context.getString(R.string.random_theme_name);
				info.setPackageName("com.evrotia.goscreenlock.theme.random");
				info.setThumbName("random_thumb.jpg");
				info.markFromAssets();
				info.enabled = true;
				info.setCategory(context.getString(R.string.default_theme_info));
				break;
			}
			default : {
				info = null;
				break;
			}
		}
		return info;
	}


	/**
	 * pkg must be non-null because equals is called on it. For "default", the probe is skipped and
	 * the built-in default is built. For any other name, createPackageContext serves only as an
	 * existence check. If it succeeds, the theme is read from its installed package. If it throws
	 * NameNotFoundException, the theme is read through loadThemeFromResources with the given
	 * assetsPath, and a null path lets that method derive one from pkg.
	 */
	private static ThemeInfo loadThemeWithFallback(Context context, String pkg, String assetsPath, int type) {
		boolean useResources = true;
		if (!pkg.equals("default")) {
			try {
				context.createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY);
				useResources = false;
			} catch (PackageManager.NameNotFoundException e) {
				useResources = true;
				e.printStackTrace();
			}

			if (useResources) {
				return loadThemeFromResources(context, pkg, assetsPath, type);
			}
		}

		return loadThemeFromPackage(context, pkg, type);
	}


	/**
	 * The result keeps this order: default (type 3) first, random (type 7) second, then installed
	 * theme packages in the order queryIntentActivities returns them.
	 */
	public static List loadThemeList(Context context) {
		long startTime = new Date().getTime();
		ArrayList<ThemeInfo> list = new ArrayList<ThemeInfo>();
		list.add(loadTheme(context, "default", null, 3));
		list.add(loadTheme(context, "com.evrotia.goscreenlock.theme.random", null, 7));

		Intent intent = new Intent("com.evrotia.goscreenlock.theme");
		intent.addCategory(Intent.CATEGORY_INFO);
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
		HashMap<String, String> packageList = new HashMap<String, String>();
		String sb = "\u626b\u4e3b\u9898: " + (new Date().getTime() - startTime);
		long startTime1 = new Date().getTime();
		for (ResolveInfo resolveInfo : resolveInfoList) {

			String pkg = resolveInfo.activityInfo.packageName;
			if (pkg == null) {
				continue;
			}

			// A package with several matching activities resolves once per activity, and this map
			// keyed by package name keeps only its first entry. For example, two matching
			// activities in one package yield a single list entry.
			if (packageList.get(resolveInfo.activityInfo.packageName) == null) {
				// These entries carry only type 9 and a package name; no resources are read here,
				// so name, rank and flags keep ThemeInfo's initial values.
				ThemeInfo themeInfo = new ThemeInfo(9);
				themeInfo.setPackageName(pkg);
				list.add(themeInfo);

			}
			packageList.put(resolveInfo.activityInfo.packageName, "");
		}
		String sb2 = "\u8bfb\u53d6\u6570\u636e "+ (new Date().getTime() - startTime1);
		packageList.clear();

		return list;
	}

	/**
	 * When no path is given, the path is derived from the package name, and then a Resources
	 * object is loaded for it. If none loads, the method returns null rather than a partly filled
	 * record. pkg is also the package passed to every getIdentifier lookup, so when it doesn't
	 * match the resources' package each lookup returns 0 and only the path, package name, summary
	 * and rank are set.
	 */
	public static ThemeInfo loadThemeFromResources(Context context, String pkg, String assetsPath, int type) {
		ThemeInfo themeInfo = null;

		if (assetsPath == null) {
			assetsPath = PackageContextResolver.getAssetsPath(pkg);
		}

		// Created before the load so the caller's type is kept; it is dropped again if the load
		// fails.
		themeInfo = new ThemeInfo(type);
		Resources resources = PackageContextResolver.loadResources(context, assetsPath);
		if (resources == null) {
			themeInfo = null;
		} else {

			themeInfo.setAssetPath(assetsPath);
			themeInfo.setPackageName(pkg);

			int id = 0;
			String v = null;

			// theme name
			if ((id = resources.getIdentifier("theme_name", "string", pkg)) != 0) {
				v = resources.getString(id);
				themeInfo.name = v;
			}

			// theme author
			if ((id = resources.getIdentifier("author", "string", pkg)) != 0) {
				v = resources.getString(id);
				themeInfo.setAuthor(v);
			}

			// theme email
			if ((id = resources.getIdentifier("email", "string", pkg)) != 0) {
				v = resources.getString(id);
				themeInfo.setContact(v);
			}

			// theme homepage
			if ((id = resources.getIdentifier("homepage", "string", pkg)) != 0) {
				v = resources.getString(id);
				themeInfo.setTag(v);
			}

			// theme architecture
			if ((id = resources.getIdentifier("architecture", "string", pkg)) != 0) {
				v = resources.getString(id);
				int ver = 0;
				try {
					// Integer.valueOf throws on non-numeric text, which leaves ver at 0. For
					// example, "18" sets version 18 and "v2" sets version 0. Without an
					// architecture resource, setVersion isn't called at all.
					ver = Integer.valueOf(v);
				} catch (Exception ex){
					ex.printStackTrace();
				}
				themeInfo.setVersion(ver);
			}

			// theme version
			themeInfo.setSummary2("1.00");

			// is the theme an app
			if ((id = resources.getIdentifier("isapp", "string", pkg)) != 0) {
				v = resources.getString(id);
				// Only the exact text "1" counts as true, so "true" or " 1" give false. hasMusic,
				// hasSetting and the last flag below compare with "true" instead, so each resource
				// must use its own convention.
				themeInfo.showInList = v != null && v.equals("1") ? true : false;
			}
			// Themes loaded from a resources path rank 5 when shown in the list and 6 otherwise,
			// whatever their type.
			if (themeInfo.showInList) {
				themeInfo.setRank(5);
			} else {
				themeInfo.setRank(6);
			}

			// does the theme use a custom background
			if (themeInfo.showInList) {
				// Listed themes are reset to false first, so a listed theme without iscustombg
				// ends up false. Unlisted themes never touch enabled2 here.
				themeInfo.enabled2 = false;
				if ((id = resources.getIdentifier("iscustombg", "string", pkg)) != 0) {
					v = resources.getString(id);
					themeInfo.enabled2 = v != null && v.equals("1") ? true : false;
				}
			}

			// does the theme support emergency unlock
			if ((id = resources.getIdentifier("emergencyunlock", "string", pkg)) != 0) {
				v = resources.getString(id);
				themeInfo.selectable = v != null && v.equals("1") ? true : false;
			}

			// does the theme restart when replaced
			if ((id = resources.getIdentifier("restart_on_replaced", "string", pkg)) != 0) {
				v = resources.getString(id);
				themeInfo.setVerified(v != null && v.equals("1") ? true : false);
			}

			// does the theme have music
			if ((id = resources.getIdentifier("hasMusic", "string", pkg)) != 0) {
				v = resources.getString(id);
				themeInfo.promoted = v != null && v.equals("true") ? true : false;
			}

			// does the theme have settings
			if ((id = resources.getIdentifier("hasSetting", "string", pkg)) != 0) {
				v = resources.getString(id);
				themeInfo.setHasRandom(v != null && v.equals("true") ? true : false);
			}

			// is the theme from GetJar
			if ((id = resources.getIdentifier("isGetJar", "string", pkg)) != 0) {
				v = resources.getString(id);
				themeInfo.setPaid(v != null && v.equals("true") ? true : false);
			}
		}

		return themeInfo;
	}

	/**
	 * Unless pkg is "default", the theme is read through a context for the installed package. If
	 * creating that context throws, the method returns null, so loadTheme can return null for
	 * types 3, 4 and 9.
	 */
	private static ThemeInfo loadThemeFromPackage(Context context, String pkg, int type) {
		ThemeInfo themeInfo = null;

		if (pkg != null && pkg.equals("default")) {
			// The built-in default is made from constants and this app's own strings and assets,
			// and no resources are looked up for it.
			themeInfo = new ThemeInfo(3);
			themeInfo.setVersion(9);
			themeInfo.name = context.getString(R.string.default_theme_name);
			themeInfo.setPackageName("default");
			themeInfo.setThumbName("thumb.jpg");
			themeInfo.markFromAssets();
			themeInfo.enabled = true;
			themeInfo.setCategory(context.getString(R.string.default_theme_info));

			// Load preview
			themeInfo.loadPreviewFromAssets(context, "com.evrotia.goscreenlock.pro");

			// theme email
			themeInfo.setContact("support@mail.example");

			// is the theme an app: yes, LockScreenManager inflates its R.layout.lockscreen (mode 1)
			themeInfo.showInList = true;
			// does the theme have music: yes, RootView's own page (as DeviceUtil.isThemeEnabled says)
			themeInfo.promoted = true;
			// does the theme have settings: yes, newtheme/AppThemeSetActivity (the detail screen opens it)
			themeInfo.setHasRandom(true);
		} else {

			Context packageContext = null;
			try {
				packageContext =
						context.createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			// Lookups from here on mirror loadThemeFromResources, but they run against the theme
			// package's own Resources.
			themeInfo = new ThemeInfo(type);
			themeInfo.setPackageName(pkg);

			int id = 0;
			String v = null;

			// theme name
			if ((id =
					packageContext.getResources()
							.getIdentifier("theme_name", "string", pkg)) != 0) {
				v = packageContext.getResources().getString(id);
				themeInfo.name = v;
			}

			// theme author
			if ((id = packageContext.getResources().getIdentifier("author", "string", pkg)) != 0) {
				v = packageContext.getResources().getString(id);
				themeInfo.setAuthor(v);
			}

			// theme email
			if ((id = packageContext.getResources().getIdentifier("email", "string", pkg)) != 0) {
				v = packageContext.getResources().getString(id);
				themeInfo.setContact(v);
			}

			// theme homepage
			if ((id = packageContext.getResources().getIdentifier("homepage", "string", pkg)) != 0) {
				v = packageContext.getResources().getString(id);
				themeInfo.setTag(v);
			}

			// theme architecture
			if ((id =
					packageContext.getResources()
							.getIdentifier("architecture", "string", pkg)) != 0) {
				v = packageContext.getResources().getString(id);
				int ver = 0;
				try {
					// Same parse as the resources path: non-numeric text gives version 0.
					ver = Integer.valueOf(v);
				} catch (Exception ex){
					ex.printStackTrace();
				}
				themeInfo.setVersion(ver);
			}

			// theme version
			themeInfo.setSummary2(getPackageVersion(packageContext, pkg));

			// is the theme an app
			if ((id = packageContext.getResources().getIdentifier("isapp", "string", pkg)) != 0) {
				v = packageContext.getResources().getString(id);
				themeInfo.showInList = v != null && v.equals("1") ? true : false;
			}
			// Rank is set only when getType() reports 9 (3 when listed, 4 when not) or 8 (5 or 6);
			// other types keep whatever rank ThemeInfo starts with. For example, a listed
			// installed type 9 theme gets 3, while a listed resources-path theme gets 5.
			if (themeInfo.getType() == 9) {
				if (themeInfo.showInList) {
					themeInfo.setRank(3);
				} else {
					themeInfo.setRank(4);
				}
			} else if (themeInfo.getType() == 8) {
				if (themeInfo.showInList) {
					themeInfo.setRank(5);
				} else {
					themeInfo.setRank(6);
				}
			}

			// does the theme use a custom background
			if (themeInfo.showInList) {
				// As in the resources path, listed themes default to false before the lookup.
				themeInfo.enabled2 = false;
				if ((id =
						packageContext.getResources()
								.getIdentifier("iscustombg", "string", pkg)) != 0) {
					v = packageContext.getResources().getString(id);
					themeInfo.enabled2 = v != null && v.equals("1") ? true : false;
				}
			}

			// does the theme support emergency unlock
			if ((id =
					packageContext.getResources()
							.getIdentifier("emergencyunlock", "string", pkg)) != 0) {
				v = packageContext.getResources().getString(id);
				themeInfo.selectable = v != null && v.equals("1") ? true : false;
			}

			// does the theme restart when replaced
			if ((id =
					packageContext.getResources()
							.getIdentifier("restart_on_replaced", "string", pkg)) != 0) {
				v = packageContext.getResources().getString(id);
				themeInfo.setVerified(v != null && v.equals("1") ? true : false);
			}

			// does the theme have music
			if ((id =
					packageContext.getResources().getIdentifier("hasMusic", "string", pkg)) != 0) {
				v = packageContext.getResources().getString(id);
				themeInfo.promoted = v != null && v.equals("true") ? true : false;
			}

			// does the theme have settings
			if ((id =
					packageContext.getResources()
							.getIdentifier("hasSetting", "string", pkg)) != 0) {
				v = packageContext.getResources().getString(id);
				themeInfo.setHasRandom(v != null && v.equals("true") ? true : false);
			}
			// is the theme marked as new
			if ((id =
					packageContext.getResources()
							.getIdentifier("theme_new", "string", pkg)) != 0) {
				v = packageContext.getResources().getString(id);
				// The theme_new flag is stored through setPreviewLoaded and also compares with
				// "true".
				themeInfo.setPreviewLoaded(v != null && v.equals("true") ? true : false);
			}
			// is the theme from GetJar
			if ((id =
					packageContext.getResources()
							.getIdentifier("isGetJar", "string", pkg)) != 0) {
				v = packageContext.getResources().getString(id);
				themeInfo.setPaid(v != null && v.equals("true") ? true : false);
			}

			// The mode only matters when creating the file; MODE_WORLD_READABLE throws for a
			// theme package that targets API 24 or later.
			SharedPreferences sharedPreferences =
					packageContext.getSharedPreferences(pkg, Context.MODE_PRIVATE);
			// Reads the preferences file named after the theme package from that package's
			// context. A missing "purchased" key reads as false, and the value is passed to
			// setTrial.
			if (sharedPreferences != null) {
				boolean purchased =
						sharedPreferences.getBoolean("purchased", false);
				themeInfo.setTrial(purchased);
				String sb3 = "TM---------------" + purchased;
			}

			// The preview is loaded last, from the theme package's context, after all metadata is
			// set.
			themeInfo.loadPreview(packageContext);
		}

		return themeInfo;
	}

	private static String getPackageVersion(Context context, String pkg) {
		// Stays "" when the package isn't found. If it is found, versionName is returned as is,
		// which can be null when the package declares none.
		String version = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}
		return version;
	}

}
