package com.evrotia.goscreenlock.callin;

import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class TelephonyHelper {

	/**
	 * Reaches the hidden getITelephony method by reflection; any lookup or invoke failure is
	 * thrown to the caller.
	 */
	public static ITelephony getTelephonyService(TelephonyManager telephony)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		Method getTelephony = telephony.getClass().getDeclaredMethod(
				"getITelephony");
		getTelephony.setAccessible(true);

		return (ITelephony) getTelephony.invoke(telephony);

	}

}
