/*
 * Dialog button handler that shows the ThemeDetailView's applier and then its overlay. When the
 * view has no applier, the click does nothing.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.content.DialogInterface;

final class ThemeDetailViewConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	final ThemeDetailView view;

	ThemeDetailViewConfirmListener(ThemeDetailView a) {
		view = a;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		if (view.applier != null) {
			view.applier.show();
			view.showOverlay();
		}
	}
}
