/*
 * Applies the popup's changes through the detail view or the content view, chosen by
 * dismissTarget, then dismisses the popup.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
	final ShortcutSettingPopup owner;

	SaveClickListener(ShortcutSettingPopup owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		if (owner.dismissTarget == 1) {
			if (owner.detailView.applyTheme()) {
				// MyThemes refreshes only when applyTheme reports success and an instance exists.
				if (MyThemes.instance != null) {
					MyThemes.instance.refreshTheme();
				}
			}
		} else if (owner.dismissTarget == 0) {
			if (owner.contentView != null) {
				owner.contentView.onApply();
			}
		}
		if (owner.popupWindow != null) {
			owner.popupWindow.dismiss();
		}
	}
}
