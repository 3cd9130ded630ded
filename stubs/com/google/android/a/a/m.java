// Stand-in for the Google Play licensing library (LVL, shipped obfuscated as com.google.android.a.a):
// its result callback. a = allow, b = dontAllow, c = applicationError; the int is the reason code.
package com.google.android.a.a;

public interface m {
	void a(int reason);

	void b(int reason);

	void c(int errorCode);
}
