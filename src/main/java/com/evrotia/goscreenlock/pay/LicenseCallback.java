/*
 * Forwards each of the three m callbacks to the LicenseChecker handler as a message: a posts what
 * 1, b posts 2 and c posts 3, each carrying the code in arg1. Sending through the handler moves
 * the handling onto the main looper, whatever thread the callback comes from.
 */
package com.evrotia.goscreenlock.pay;

import android.os.Message;

import com.google.android.a.a.m;

final class LicenseCallback implements m {

    final LicenseChecker owner;

    LicenseCallback(LicenseChecker checker) {
        owner = checker;
    }

	@Override
	public final void a(int paramInt) {
		Message.obtain(owner.handler, 1, paramInt, -1).sendToTarget();
	}

	@Override
	public final void b(int paramInt) {
		Message.obtain(owner.handler, 2, paramInt, -1).sendToTarget();
	}

	@Override
	public final void c(int paramInt) {
		Message.obtain(owner.handler, 3, paramInt, -1).sendToTarget();
	}
}
