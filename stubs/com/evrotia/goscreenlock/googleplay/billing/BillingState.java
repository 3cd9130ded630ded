// Stand-in for the app's Google Play billing state: answers unpaid.
package com.evrotia.goscreenlock.googleplay.billing;

public final class BillingState {

	public static boolean isPaid() {
		return false;
	}
}
