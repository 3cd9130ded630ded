/*
 * Handles taps on theme cells. For an ItemThemeView it opens the theme package's context and reads
 * that package's isGetJar string resource; only the exact text "true" marks the theme as needing
 * purchase. For such a theme, the package's shared preferences file, named after the package,
 * supplies a "purchased" boolean that defaults to false. An unpurchased theme goes to
 * ThemeRandomView.showGetJarDialog and is stored in view.itemView. Every other case toggles the
 * cell's random selection when checkAppCompatible allows it, and reports the new state to
 * applyCallback.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.View;

final class PurchaseCheckListener implements View.OnClickListener {
	final ThemeRandomView view;
	private final Context context;

	PurchaseCheckListener(ThemeRandomView view, Context context) {
		this.view = view;
		this.context = context;
	}

	public final void onClick(View v) {
		boolean isAvailable = true;
		boolean isPurchased = false;
		if (v instanceof ItemThemeView) {
			ItemThemeView item = (ItemThemeView) v;
			try {
				String packageName = item.getThemeId();
				Context packagecontext = context.createPackageContext(
						packageName, Context.CONTEXT_IGNORE_SECURITY);
				// Judge whether the theme is a getjar one
				int getjarResourceId = packagecontext
						.getResources().getIdentifier("isGetJar",
								"string",
								packageName);

				if (getjarResourceId != 0) {
					String getjarFlag = packagecontext
							.getResources().getString(getjarResourceId);
					if (getjarFlag != null ) {
						if (getjarFlag.equals("true")){
							isAvailable = true;
						}else{
							isAvailable = false;
						}
					}else{
						isAvailable = false;
					}
				}else{
					isAvailable = false;
				}

				if (isAvailable) {
					// The mode only matters when creating the file; MODE_WORLD_READABLE throws for
					// a theme package that targets API 24 or later.
					SharedPreferences sp = packagecontext.getSharedPreferences(
							packageName, Context.MODE_PRIVATE);
					if (sp != null) {
						isPurchased = sp.getBoolean(
								"purchased", false);
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				// A package that is not installed, or that lacks a readable resource, ends up with
				// isAvailable false and so takes the toggle path, not the dialog.
				isAvailable = false;
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				isAvailable = false;
				e.printStackTrace();
			}
			if (isAvailable && !isPurchased) {
				ThemeRandomView.showGetJarDialog(view, item);
				view.itemView = item;
			} else {
				if (view.checkAppCompatible(context, item.getThemeId())) {
					item.toggleSelected();
					boolean selected = item.isRandomSelected();
					view.applyCallback.setEnabled(item.getThemeId(),
							selected);
				}
			}
		}
	}
}
