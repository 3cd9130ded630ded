// Stand-in for the Google Play licensing library (LVL, shipped obfuscated as com.google.android.a.a):
// its licence checker. No licensing server can be reached here, so every check answers
// "not licensed" (dontAllow with code 561, NOT_LICENSED).
package com.google.android.a.a;

import android.content.Context;

public class i {
	/** The licensing server's NOT_LICENSED response code. */
	public static final int NOT_LICENSED = 561;

	public i(Context context, t policy, String publicKey) {
	}

	/** checkAccess: always refuses. */
	public synchronized void a(m callback) {
		callback.b(NOT_LICENSED);
	}
}
