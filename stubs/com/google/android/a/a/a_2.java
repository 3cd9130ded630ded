// Stand-in for the Google Play licensing library (LVL, shipped obfuscated as com.google.android.a.a):
// its obfuscator for cached responses. Nothing is cached here, so it keeps none of its arguments.
package com.google.android.a.a;

public class a_2 {
	public a_2(byte[] salt, String packageName, String deviceId) {
	}
}
