// Stand-in for the Google Play licensing library (LVL, shipped obfuscated as com.google.android.a.a):
// its server-managed policy. The checker here refuses without a response to keep, so it holds nothing.
package com.google.android.a.a;

import android.content.Context;

public class t {
	public t(Context context, a_2 obfuscator) {
	}
}
