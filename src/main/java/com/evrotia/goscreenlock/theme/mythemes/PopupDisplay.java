/*
 * Holds display mode numbers 0 to 3 and shows its popup window at the bottom centre of the anchor
 * view's window, with no offset.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public final class PopupDisplay {

	public static int MODE_CONTENT = 0;

	public static int MODE_DETAIL = 1;

	public static int MODE_SETTING = 2;

	private static int MODE_DEFAULT = 3;

	private View anchorView;

	private PopupWindow popupWindow;

	public final void show() {
		popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

}
