package com.evrotia.goscreenlock.theme.mythemes;

import android.app.Activity;
import android.view.View;

import com.evrotia.goscreenlock.theme.utils.ToastUtils;
import com.evrotia.goscreenlock.util.LauncherDownloader;

/**
 * "Get more themes": a theme search in the market, or the no-market notice.
 */
final class GotoStoreClickListener implements View.OnClickListener {
	final ThemeContainer container;

	GotoStoreClickListener(ThemeContainer container) {
		this.container = container;
	}

	public final void onClick(View v) {
		if (!new LauncherDownloader((Activity) container.getContext()).openThemeSearch()) {
			ToastUtils.makeNoMarketToast(container.getContext()).show();
		}
	}
}
