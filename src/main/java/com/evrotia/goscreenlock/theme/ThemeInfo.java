/*
 * Holds one lock-screen theme's metadata on top of ThemeItem2: version, flags, author and contact
 * text, colors, order and the names of its preview images. The preview loaders fill previewFiles
 * from one of three sources, chosen by hasPreview and fromAssets: the app's own assets, another
 * installed package's assets or resources, or a resource package. The two factories build the
 * built-in default and random themes, setting their fields directly rather than through setters.
 */
package com.evrotia.goscreenlock.theme;

import android.content.Context;
import android.content.res.Resources;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.cache.ThemeItem2;
import com.evrotia.goscreenlock.util.DeviceUtil;
import com.evrotia.goscreenlock.util.pkg.PackageContextResolver;

import java.io.IOException;
import java.util.HashMap;

public final class ThemeInfo extends ThemeItem2 {

	public static final String RANDOM_THEME_PACKAGE = "com.evrotia.goscreenlock.theme.random";
	static final String DEFAULT_THEME_PACKAGE = "default";
	
	private int themeIndex;
	private int version;
	public boolean visible = false;
	private boolean fromAssets = false;
	private String thumbName = null;
	private String[] previewFiles = null;
	private boolean verified = false;
	public boolean showInList = false;
	public boolean selectable = false;
	public boolean enabled = true;
	private boolean downloaded = false;
	public boolean promoted = false;
	/** The theme draws on a custom background (resource iscustombg). */
	public boolean enabled2 = false;
	private boolean hasRandom = false;
	private boolean previewLoaded = false;
	private boolean paid = false;
	private boolean trial = false;
	private String author = null;
	public boolean hasPreview = false;
	/**
	 * Default text is "NULL". setCategory overwrites it, and the factories put the localized theme
	 * info here.
	 */
	private String description = "NULL";
	private String contact = "null";
	private String tag = "null";
	private String summary2 = "";
	private String assetPath = null;
	@SuppressWarnings("unused")
	private boolean assetError = false;
	/**
	 * Empty by default rather than null, so getColors returns a zero-length array until setColors
	 * is called.
	 */
	private int[] colors = {};
	/**
	 * Public, and also the source of the text returned by getTitle and getVersionCode.
	 */
	public int order = 0;
	private String sourceUrl = null;
	private boolean featured = false;
	/**
	 * Created only by the no-argument constructor; ThemeInfo(int) leaves it null.
	 */
	private HashMap extras;

	public final void setSummary2(String summary2) {
		this.summary2 = summary2;
	}

	public final String getSummary() {
		return summary2;
	}
	public final int getThemeIndex() {
		return themeIndex;
	}

	@Override
	public final String getTitle() {
		// Returns order as text, not the theme name; for example, order 3 gives "3".
		return String.valueOf(order);
	}

	public final String getThumbName() {
		return thumbName;
	}

	public final void setThumbName(String thumbName) {
		this.thumbName = thumbName;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final String getAuthor() {
		return author;
	}

	@Override
	public final void setCategory(String category) {
		// Stores into description, not into any category field of ThemeItem2.
		this.description = category;
	}

	public final void setContact(String contact) {
		this.contact = contact;
	}

	public final String getContact() {
		return contact;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final String getTag() {
		return tag;
	}

	public final void setVersion(int version) {
		this.version = version;
	}

	public final int getVersion() {
		return version;
	}

	public final void setVerified(boolean verified) {
		this.verified = verified;
	}

	public final boolean isVerified() {
		return verified;
	}

	public final void loadPreviewFromAssets(Context context, String packageName) {
		// Does nothing unless hasPreview is set. Without fromAssets it lists the preview folder of
		// the named package's assets. With fromAssets it lists the app's own preview folder and
		// ignores packageName. A failed listing leaves previewFiles at its previous value.
		if (hasPreview && !fromAssets) {
			try {
				previewFiles = context.getApplicationContext()
						.createPackageContext(packageName,
								Context.CONTEXT_IGNORE_SECURITY)
						.getAssets().list("preview");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// fall back to the preview list declared in the theme's resources
			if (previewFiles == null || previewFiles.length == 0) {
				// Reached after an empty preview folder as well as after an exception. A missing
				// package or a missing detail_preview array ends in the catch and sets assetError.
				try {
					Context tc = context.getApplicationContext()
							.createPackageContext(
									packageName,
									Context.CONTEXT_IGNORE_SECURITY);
					int previewResId = DeviceUtil.getResourceIdentifier(tc,
							"array", "detail_preview");
					previewFiles = tc.getResources().getStringArray(
							previewResId);
				} catch (Exception e) {
					e.printStackTrace();
					assetError = true;
				}
			}
		} else if (hasPreview && fromAssets) {
			try {
				previewFiles = context.getApplicationContext().getAssets()
						.list("preview");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public final void loadPreviewFromPackage(Context context, String packageName) {
		// Lists the preview folder of the resource package that PackageContextResolver loads for
		// packageName; only IOException is caught.
		Resources respackage = PackageContextResolver.loadResources(
				context, packageName);
		try {
			previewFiles = respackage.getAssets().list("preview");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void loadPreview(Context context) {
		try {
			// Reads the preview folder of whichever context is passed, with no hasPreview check.
			previewFiles = context.getAssets().list("preview");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final String[] getPreviewFiles() {
		return previewFiles;
	}

	public final boolean isDownloaded() {
		return downloaded;
	}

	public final void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public final void setHasRandom(boolean hasRandom) {
		this.hasRandom = hasRandom;
	}

	public final boolean hasRandom() {
		return hasRandom;
	}

	public final void setPreviewLoaded(boolean previewLoaded) {
		this.previewLoaded = previewLoaded;
	}

	public final boolean isPreviewLoaded() {
		return previewLoaded;
	}

	public final boolean isPaid() {
		return paid;
	}

	public final void setPaid(boolean paid) {
		this.paid = paid;
	}

	public final boolean isTrial() {
		return trial;
	}

	public final void setTrial(boolean trial) {
		this.trial = trial;
	}

	public ThemeInfo() {
		extras = new HashMap();
	}

	public ThemeInfo(int type) {
		super(type);
	}

	public final void markFromAssets() {
		this.fromAssets = true;
	}

	/** True for the built-in default and random themes (see markFromAssets). */
	public final boolean isLocal() {
		return fromAssets;
	}

	/**
	 * True for a zip theme, read from its asset path instead of an installed package. (The
	 * fromAssets flag marks the built-in default and random themes, whose files are the app's
	 * own assets.)
	 */
	public final boolean isFromAssets() {
		return assetPath != null;
	}

	/**
	 * True when the theme's version is one this app runs: 2..9 for themes shown in the list,
	 * 1..18 for the others.
	 */
	public final boolean isValid() {
		// Example: version 10 is invalid for a listed theme but valid otherwise, and version 1 is
		// valid only when showInList is false.
		return showInList ? version >= 2 && version <= 9 : version >= 1 && version <= 18;
	}

	/**
	 * The package's versionCode as text; it is kept in order.
	 */
	public final String getVersionCode() {
		return String.valueOf(order);
	}

	public final String getAssetPath() {
		return assetPath;
	}

	public final void setAssetPath(String assetPath) {
		this.assetPath = assetPath;
	}

	public final void setColors(int[] colors) {
		this.colors = colors;
	}

	public final int[] getColors() {
		return colors;
	}
	
	public final void setOrder(int order) {
		this.order = order;
	}
	
	public final void setSourceUrl(String url) {
		this.sourceUrl = url;
	}
	
	public final String getSourceUrl() {
		return sourceUrl;
	}
	
	public final void setFeatured(boolean featured) {
		this.featured = featured;
	}
	
	public static ThemeInfo createDefaultTheme(Context context) {
		ThemeInfo defaultTheme = new ThemeInfo();
		// 9 is the top of the listed range, so with showInList set, isValid holds.
		defaultTheme.version = 9;
		defaultTheme.name = context.getResources().getString(R.string.default_theme_name);
		defaultTheme.setPackageName(DEFAULT_THEME_PACKAGE);
		defaultTheme.thumbName = "thumb.jpg";
		// fromAssets and hasPreview must be set before loadPreviewFromAssets below. Otherwise that
		// call would skip loading or read the named package instead.
		defaultTheme.fromAssets = true;
		defaultTheme.hasPreview = true;
		defaultTheme.description = context.getResources().getString(R.string.default_theme_info);
		// Because fromAssets is set, this reads the app's own preview folder; the package name is
		// not used.
		defaultTheme.loadPreviewFromAssets(context, "com.evrotia.goscreenlock.pro");
		defaultTheme.contact = "support@mail.example";
		defaultTheme.showInList = true;
		defaultTheme.promoted = true;
		defaultTheme.hasRandom = true;
		return defaultTheme;
	}
	
	public static ThemeInfo createRandomTheme(Context context) {
		ThemeInfo randomTheme = new ThemeInfo();
		// 18 is the top of the unlisted range, and showInList stays false, so isValid holds.
		randomTheme.version = 18;
		randomTheme.name = context.getResources().getString(R.string.random_theme_name);
		randomTheme.setPackageName(RANDOM_THEME_PACKAGE);
		randomTheme.thumbName = "random_thumb.jpg";
		randomTheme.fromAssets = true;
		randomTheme.hasPreview = true;
		// No preview list is loaded here, and hasRandom stays false, unlike the default theme.
		randomTheme.description = context.getResources().getString(R.string.default_theme_info);
		return randomTheme;
	}
}
