package com.evrotia.goscreenlock.theme.mythemes;

import android.content.Intent;
import android.view.View;

/**
 * A tap on a theme cell. An installed theme (mode 1) opens its detail screen; a zip theme also
 * passes its file name. A featured or launcher theme goes to onThemeClicked (store or link).
 */
final class ItemClickListener implements View.OnClickListener {
	final ThemeContainer container;

	ItemClickListener(ThemeContainer container) {
		this.container = container;
	}

	public final void onClick(View v) {
		ItemThemeView item = (ItemThemeView) v;
		if (container.themeMode == 1) {
			Intent intent = new Intent(container.getContext(), ThemeDetailActivity.class);
			intent.putExtra(ThemeDetailActivity.EXTRA_THEME_PKG, item.getThemeId());
			if (item.isSpecial()) {
				intent.putExtra("IS_ZIP_THEME", true);
				intent.putExtra("ZIP_FILE_NAME", item.getExtra());
			}
			container.getContext().startActivity(intent);
		} else {
			ThemeContainer.onThemeClicked(container, item.getThemeId());
		}
	}
}
