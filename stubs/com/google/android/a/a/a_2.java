// Stand-in for the Google Play licensing library (LVL, shipped obfuscated as com.google.android.a.a):
// its obfuscator for cached responses, built from a salt, the package name and the device id.
package com.google.android.a.a;

public class a_2 {
	final byte[] salt;
	final String packageName;
	final String deviceId;

	public a_2(byte[] salt, String packageName, String deviceId) {
		this.salt = salt;
		this.packageName = packageName;
		this.deviceId = deviceId;
	}
}
