package com.evrotia.goscreenlock.callin;

import android.telephony.TelephonyManager;

import internal.telephony.ITelephony;

public final class TelephonyHelper {

	/**
	 * Gives the telephony device's call controls (endCall, answerRingingCall). The hidden
	 * getITelephony service of early Android has lost them, so the stand-in in stubs/ takes its place.
	 */
	public static ITelephony getTelephonyService(TelephonyManager telephony) {
		return new ITelephony(telephony);
	}

}
