/*
 * Read-only content provider for authority "com.evrotia.goscreenlock.pro". A query on the "theme"
 * path returns one row built from KeyguardSettings, a string resource and AppUtils.readUid. Any
 * other URI gets a null cursor. The write methods change nothing: insert and getType return null,
 * delete returns 0 and update returns -1. Every value is read through the static
 * AppContextHolder.appContext, so that field must already be set when a query arrives.
 */
package com.evrotia.goscreenlock.pro.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.evrotia.goscreenlock.keyguard.AppContextHolder;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.utils.AppUtils;

public class KeyguardProvide extends ContentProvider {

	private static final UriMatcher uriMatcher;
	private static final int THEME = 0;
	
	/**
	 * Column order must match the order of values in the row that query adds, because readers
	 * fetch each value by these names.
	 */
	private static final String[] themeColumns = new String[]{
		"themeName",
		"defaultThemePackageName",
		"usingThemePackageName",
		"uid",
		"newSettingOption",
		"isUseGOLocker"
	};
	
	static {
		// With NO_MATCH as the root code, an unregistered URI makes match return -1; that falls to
		// the default branch, and query returns null.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.evrotia.goscreenlock.pro", "theme", THEME);
		
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		int match = uriMatcher.match(uri);
		MatrixCursor cursor = null;
		switch (match) {
			case THEME:
				String currentThemeName = KeyguardSettings.getInstance().resolveThemeName(
						AppContextHolder.appContext);
				String defaultThemePackageName = AppContextHolder.appContext.getString(R.string.default_theme_package_name);
				String usingThemePackageName = KeyguardSettings.getInstance().getThemeSelect();
				// A stored selection of "default" is swapped for the package name in the
				// default_theme_package_name resource, so callers always receive a package name
				// and never the "default" marker.
				if(usingThemePackageName != null && usingThemePackageName.equals("default")){
					usingThemePackageName = defaultThemePackageName;
				}
				
				String uid = AppUtils.readUid(AppContextHolder.appContext);
				
		       // Turns the outside-new-sign counter into a 0/1 flag: any nonzero value, negative
		       // included, gives 1.
		       int newV = 0;
		       	if (KeyguardSettings.getInstance().getOutsideNewSign() != 0)
		       		newV = 1;
		       int isUseGOLocker = 0;
		       if (KeyguardSettings.getInstance().isLockEnabled())
		    	   	isUseGOLocker = 1;
				// The row holds exactly the six values, in the same order as themeColumns.
				cursor = new MatrixCursor(themeColumns);
				cursor.addRow(new Object[]{currentThemeName, defaultThemePackageName, usingThemePackageName, uid, newV, isUseGOLocker});

				break;

			default:
				break;
		}
		// Null unless the URI matched the theme path.
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return -1;
	}

}
