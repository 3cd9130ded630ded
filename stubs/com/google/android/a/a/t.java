// Stand-in for the Google Play licensing library (LVL, shipped obfuscated as com.google.android.a.a):
// its server-managed policy, which keeps the last response with the given obfuscator.
package com.google.android.a.a;

import android.content.Context;

public class t {
	final Context context;
	final a_2 obfuscator;

	public t(Context context, a_2 obfuscator) {
		this.context = context;
		this.obfuscator = obfuscator;
	}
}
