/*
 * Receiver for ThemeDetailActivity that reacts to the "state" extra of a broadcast. On "success"
 * it either refreshes the purchase state of the detail content view or, when only a random view
 * exists, toggles its current item.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

final class ThemeDetailStateReceiver extends BroadcastReceiver {
	final ThemeDetailActivity activity;

	ThemeDetailStateReceiver(ThemeDetailActivity a) {
		activity = a;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("close".equals(intent.getStringExtra("state"))) {
			if (activity.contentView == null) {
			}
		} else if ("success"
				.equals(intent.getStringExtra("state"))) {
			if (activity.contentView != null) {
				try {
					// If loadPurchaseState throws NameNotFoundException, release and setAutoApply
					// are skipped and the exception is only printed.
					ThemeDetailActivity.loadPurchaseState(activity);
					activity.release();
					activity.contentView.setAutoApply(false);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			} else if (activity.randomView != null) {
				activity.randomView.applyCurrentItem();
			}
		}
	}
}
