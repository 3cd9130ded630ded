package com.evrotia.goscreenlock.theme.mythemes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.mythemes.interfaces.ScreenNavigator;

/**
 * The detail screen's menu under the title's menu button: "delete" goes to the host's onPrevious,
 * "info" to its onNext. Type 2 (the built-in default and random themes) greys the delete item;
 * the host then explains that the theme cannot be deleted.
 */
final class ThemeMenuPopup implements View.OnClickListener {
	private final View anchor;
	private final ScreenNavigator host;
	private final PopupWindow popup;
	private final TextView deleteItem;

	ThemeMenuPopup(Context context, View anchor, ScreenNavigator host, int type) {
		this.anchor = anchor;
		this.host = host;
		LinearLayout menu = new LinearLayout(context);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(0xFF3C434D);
		deleteItem = addItem(menu, R.string.theme_menu_delete);
		if (type == 2) {
			deleteItem.setTextColor(Color.GRAY);
		}
		addItem(menu, R.string.theme_menu_info);
		popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background lets an outside touch or Back close the menu.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setFocusable(true);
	}

	private TextView addItem(LinearLayout menu, int text) {
		TextView item = new TextView(menu.getContext());
		item.setText(text);
		item.setTextColor(Color.WHITE);
		item.setTextSize(16);
		item.setPadding(24, 16, 48, 16);
		item.setOnClickListener(this);
		menu.addView(item);
		return item;
	}

	final void showMenu() {
		popup.showAsDropDown(anchor);
	}

	final void hideMenu() {
		popup.dismiss();
	}

	public final void onClick(View v) {
		popup.dismiss();
		if (v == deleteItem) {
			host.onPrevious();
		} else {
			host.onNext();
		}
	}
}
