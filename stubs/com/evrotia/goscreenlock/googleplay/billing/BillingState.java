// Stand-in for the app's Google Play billing state: answers unpaid. Only a test's own call to
// setPaidForTest changes that.
package com.evrotia.goscreenlock.googleplay.billing;

public final class BillingState {
	private static boolean paid = false;

	public static boolean isPaid() {
		return paid;
	}

	/** For tests only: no code of the app calls it. */
	public static void setPaidForTest(boolean value) {
		paid = value;
	}
}
