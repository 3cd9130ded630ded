/*
 * Wraps two device probes. One forces a view onto a software-drawn layer through a cached
 * reflective call to View.setLayerType, and turns itself off after the first failure. The other
 * reads the kernel version string from /proc/version through a shell process.
 */
package com.evrotia.goscreenlock.util;

import android.graphics.Paint;
import android.os.Build;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public final class DeviceUtils
{

	/**
	 * Starts true below API 11, where views have no layer types. It is also set true the first
	 * time the reflective call throws, so every later call returns at once.
	 */
	public static boolean noLayerSupport = Build.VERSION.SDK_INT < 11;
	/**
	 * Looked up on first use and reused for every later call.
	 */
	private static Method setLayerTypeMethod = null;

	public static void setSoftwareLayer(View view)
	{
		if (!DeviceUtils.noLayerSupport)
		{
			try
			{
				if (DeviceUtils.setLayerTypeMethod == null)
				{
					DeviceUtils.setLayerTypeMethod = View.class.getMethod("setLayerType",
							Integer.TYPE, Paint.class);
				}
				DeviceUtils.setLayerTypeMethod.invoke(view, View.LAYER_TYPE_SOFTWARE, null);
			} catch (Throwable t)
			{
				DeviceUtils.noLayerSupport = true;
			}
		}
	}

	/**
	 * 获取系统内核版本
	 */
	public static String readKernelVersion()
	{
		String version = null;

		Process process = null;

		// try get kernel version
		try
		{
			process = Runtime.getRuntime().exec("cat /proc/version");
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		if (null != process)
		{
			InputStream inputstream = process.getInputStream();
			InputStreamReader streamreader = new InputStreamReader(inputstream);
			BufferedReader reader = new BufferedReader(streamreader, 8 * 1024);
			String val = "";
			try
			{
				String line = null;
				while (null != (line = reader.readLine()))
				{
					val += line;
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			} finally
			{
				try
				{
					reader.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
				process.destroy();
			}

			if (!val.equals(""))
			{
				String token = null;
				String keyword = "version ";
				int index = -1;
				// For "Linux version 3.4.0 (gcc 4.6) #1" the keyword sits at index 6, the token
				// starts at index 14, and the text up to the next space gives "3.4.0".
				index = val.indexOf(keyword);
				token = val.substring(index + keyword.length());

				if (null != token)
				{
					version = token.substring(0, token.indexOf(" "));
				}
			}
		}

		// Null when the process cannot be started or prints nothing.
		return version;
	}

}
