/*
 * Runs the push work for ThemePushManager. onWork fills the owner's theme list, and onDone records
 * today's push and hands that list to FeaturedThemeLoader.
 */
package com.evrotia.goscreenlock.theme;

import com.evrotia.goscreenlock.theme.cache.FeaturedThemeLoader;
import com.evrotia.goscreenlock.theme.cache.ThemeLoader;

import java.util.ArrayList;

final class ThemePushCallback implements TaskCallback {
	final ThemePushManager owner;

	ThemePushCallback(ThemePushManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onPrepare() {
	}

	@Override
	public final void onWork() {
		owner.themes = ThemeLoader.loadThemeList(owner.context.getApplicationContext());
	}

	@Override
	public final void onDone() {
		ThemePushManager.refreshKeyguardTheme(owner.context);
		// isPushing reports true only while loadFeaturedThemes runs.
		owner.pushing = true;
		new FeaturedThemeLoader(owner.context.getApplicationContext()).
		loadFeaturedThemes((ArrayList) owner.themes);
		owner.pushing = false;
	}
}
