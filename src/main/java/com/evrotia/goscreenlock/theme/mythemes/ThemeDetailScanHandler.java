/*
 * Handler that forwards message code 4 to ThemeDetailScan.advancePage on the handler's thread. It
 * ignores every other code.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.os.Handler;
import android.os.Message;

final class ThemeDetailScanHandler extends Handler {
	final ThemeDetailScan scanView;

	ThemeDetailScanHandler(ThemeDetailScan a) {
		scanView = a;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 4:
			scanView.advancePage();
			break;
		default:
			break;
		}

	}
}
