/*
 * Reads and switches the mobile data setting. The state comes from the secure setting
 * "mobile_data", and the switch invokes ConnectivityManager.setMobileDataEnabled through
 * reflection.
 */
package com.evrotia.goscreenlock.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

public final class MobileDataUtils
{
	/**
	 * 判断移动数据网络是否开启
	 * 
	 * @param context
	 */
	public static boolean isMobileDataEnabled(Context context)
	{
		// Always false on Froyo (API 8) and below. Otherwise true only when the setting is exactly
		// 1, with 0 assumed when it is absent.
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO
				&& Settings.Secure.getInt(context.getContentResolver(), "mobile_data", 0) == 1;
	}

	/**
	 * 设置移动数据网络的开关
	 */
	public static boolean setMobileDataEnabled(Context context, boolean enabled)
	{
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO)
		{
			return false;
		} else
		{
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			return invokeSetMobileData(cm, enabled);
		}
	}

	/**
	 * 设置移动数据网络开关
	 */
	private static boolean invokeSetMobileData(ConnectivityManager cm, Boolean enabled)
	{
		boolean resault = true;
		// The component type of boolean[] is the primitive boolean class, which matches the
		// method's parameter.
		Class argsClass = new boolean[0].getClass().getComponentType();
		final String methodName = "setMobileDataEnabled";
		try
		{
			Method mMethodMobileData = ConnectivityManager.class.getMethod(methodName, argsClass);
			if (mMethodMobileData != null)
			{
				Object[] args = new Object[] { enabled };
				boolean accessble = mMethodMobileData.isAccessible();
				mMethodMobileData.setAccessible(true);
				mMethodMobileData.invoke(cm, args);
				mMethodMobileData.setAccessible(accessble);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			// Any lookup or invocation failure, including a missing method, is reported as false.
			resault = false;
		}

		return resault;
	}

}
