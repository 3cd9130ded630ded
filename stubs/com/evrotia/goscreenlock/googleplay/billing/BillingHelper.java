// Stand-in for the app's Google Play in-app billing helper (the store's billing service can't be
// had here). init only records the product id; no purchase is ever made, so the state stays unpaid.
package com.evrotia.goscreenlock.googleplay.billing;

import android.content.Context;

public final class BillingHelper {
	static String productId = null;

	public static void init(Context context, String productId) {
		BillingHelper.productId = productId;
	}
}
