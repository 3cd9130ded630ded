// Stand-in for the app's Google Play in-app billing helper (the store's billing service can't be
// had here). init does nothing: no purchase is ever made, so the state stays unpaid.
package com.evrotia.goscreenlock.googleplay.billing;

import android.content.Context;

public final class BillingHelper {
	public static void init(Context context, String productId) {
	}
}
