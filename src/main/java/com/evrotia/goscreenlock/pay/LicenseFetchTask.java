/*
 * Runs on the worker thread started by checkLicense. It reads the license key and reports code 5
 * through callback.c if the key is empty. Otherwise it makes a fresh 20-byte random nonce, stores
 * it on the owner, builds owner.licenseChecker from the context, nonce, package name, ANDROID_ID
 * and key, and hands owner.callback to its a method.
 */
package com.evrotia.goscreenlock.pay;

import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.a.a.a_2;
import com.google.android.a.a.i;
import com.google.android.a.a.t;

final class LicenseFetchTask implements Runnable {

    final LicenseChecker owner;

    LicenseFetchTask(LicenseChecker checker) {
        owner = checker;
    }

    @Override
    public final void run() {
    	owner.licenseKey = owner.readLicenseKey();
    	if (TextUtils.isEmpty(owner.licenseKey)) {
    		owner.callback.c(5);
    	}
    	else {
    		byte[] nonce = new byte[20];
            LicenseChecker.random.nextBytes(nonce);
            owner.nonce = nonce;
            String deviceId = Settings.Secure.getString(owner.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            owner.licenseChecker = new i(owner.context, 
            		new t(owner.context, new a_2(owner.nonce, owner.context.getPackageName(), deviceId)),
            		owner.licenseKey);
            owner.licenseChecker.a(owner.callback);
    	}
    }
}
