/*
 * Caches a shortcut row's title, label and icon views, so IntentListAdapter does not look them up
 * again.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
	final ShortcutSettingPopup owner;

	TextView titleView;

	TextView labelView;

	ImageView iconView;

	ItemViewHolder(ShortcutSettingPopup owner) {
		this.owner = owner;
	}
}
