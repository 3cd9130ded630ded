package com.evrotia.goscreenlock.theme.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * The notice shown when no app market can be opened.
 */
public final class NoMarketDialog {

	public static Toast create(Context context) {
		return ToastUtils.makeNoMarketToast(context);
	}
}
