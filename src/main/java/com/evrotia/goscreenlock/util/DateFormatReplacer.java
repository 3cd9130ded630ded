/*
 * Swaps a known date-format token inside a display format for the date format chosen in
 * KeyguardSettings.
 */
package com.evrotia.goscreenlock.util;

import android.content.Context;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;

public final class DateFormatReplacer
{
	public static String replaceDateFormat(Context context, String desFormat)
	{
		String s_format = desFormat;
		String newFormat = "";

		String[] dateFormats = context.getResources().getStringArray(R.array.go_lock_date_format_array);

		// Scanning starts at index 1, so entry 0 of the array is never matched. Only the first
		// matching entry is used, though String.replace swaps every occurrence of it. A null or
		// non-matching format comes back unchanged.
		for (int i = 1; i < dateFormats.length; i++)
		{
			if (desFormat != null && desFormat.contains(dateFormats[i]))
			{
				newFormat = KeyguardSettings.getInstance().getDateFormat();
				s_format = desFormat.replace(dateFormats[i], newFormat);
				break;
			}
		}
		return s_format;
	}
}
