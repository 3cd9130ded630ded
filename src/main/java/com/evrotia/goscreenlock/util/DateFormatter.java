/*
 * Formats a Date against a pattern of repeated letters, in the style of SimpleDateFormat, inside a
 * SpannableStringBuilder so that spans on the pattern survive. formatDate wraps the date in a
 * default-zone GregorianCalendar. formatPattern replaces each run of one letter in place,
 * skipQuoted strips the quoting around literal text, and padNumber zero-pads numeric fields. Day
 * names come from string resources and month names from DateUtils.
 */
package com.evrotia.goscreenlock.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.format.DateUtils;

import com.evrotia.goscreenlock.pro.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class DateFormatter
{
	private static final String[] amPmMarkers =
	{ "AM", "PM" };

	private static final int[] dayOfWeekLongNames =
	{ R.string.day_of_week_long_sunday, R.string.day_of_week_long_monday,
			R.string.day_of_week_long_tuesday, R.string.day_of_week_long_wednesday,
			R.string.day_of_week_long_thursday, R.string.day_of_week_long_friday,
			R.string.day_of_week_long_saturday, };

	private static final int[] dayOfWeekMediumNames =
	{ R.string.day_of_week_medium_sunday, R.string.day_of_week_medium_monday,
			R.string.day_of_week_medium_tuesday, R.string.day_of_week_medium_wednesday,
			R.string.day_of_week_medium_thursday, R.string.day_of_week_medium_friday,
			R.string.day_of_week_medium_saturday, };

	private static final Object lock = new Object();

	public static final CharSequence formatDate(CharSequence pattern, Date d, Context c)
	{
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(d);
		return formatPattern(pattern, calendar, c);
	}

	private static CharSequence formatPattern(CharSequence pattern, Calendar calendar, Context context)
	{
		SpannableStringBuilder spannable = new SpannableStringBuilder(pattern);

		int start = 0;
		int length = pattern.length();

		// The builder is edited in place, so after each replacement or quote removal start jumps
		// past the inserted text and length is reloaded; inserted text is never rescanned as
		// pattern letters.
		while (start < length)
		{
			char c = spannable.charAt(start);

			if (c == '\'')
			{
				start += skipQuoted(spannable, start, length);
				length = spannable.length();

			}
			else
			{
				int n = 1;

				// n counts the run of identical letters, e.g. "MMMM" gives n = 4. Letters without
				// a case below are stepped over as literal runs.
				while ((start + n) < length && spannable.charAt(start + n) == c)
					n++;

				CharSequence replacement = null;
				switch (c)
				{
					case 'y':
						int year = calendar.get(Calendar.YEAR);

						// One or two y letters give a two-digit year, e.g. 2024 becomes "24".
						if (n <= 2)
						{
							replacement = padNumber(year % 100, 2);

						}
						else
						{
							replacement = String.valueOf(year);
						}
						break;

					case 'M':
						int month = calendar.get(Calendar.MONTH);
						// Four or more M letters give the long month name, three give the medium
						// one, and fewer give a number; Calendar months start at 0, hence the +1.
						if (n >= 4)
						{
							replacement = DateUtils.getMonthString(month, DateUtils.LENGTH_LONG);
						}
						else if (n == 3)
						{
							replacement = DateUtils.getMonthString(month, DateUtils.LENGTH_MEDIUM);
						}
						else
						{
							month += 1;
							replacement = padNumber(month, n);
						}
						break;

					case 'd':
						int day = calendar.get(Calendar.DAY_OF_MONTH);
						replacement = padNumber(day, n);
						break;

					case 'E':
						int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
						int[] dayOfWeekNames;

						// Four or more E letters select the long day names, and any shorter run
						// selects the medium ones. DAY_OF_WEEK runs from 1 (Sunday) to 7, hence
						// the -1 index.
						switch (n < 4 ? 20 : 10)
						{
							case 10:
								dayOfWeekNames = dayOfWeekLongNames;
								break;
							case 20:

							default:
								dayOfWeekNames = dayOfWeekMediumNames;
								break;
						}

						replacement = context.getResources().getString(dayOfWeekNames[dayOfWeek - 1]);
						break;

					case 'A':
					case 'a':
						int ampm = calendar.get(Calendar.AM_PM);
						replacement = amPmMarkers[ampm];
						break;

					case 'h':
						int hour1 = calendar.get(Calendar.HOUR);
						// The 12-hour field reports noon and midnight as 0, shown here as 12.
						if (hour1 == 0)
						{
							hour1 = 12;
						}
						replacement = padNumber(hour1, n);
						break;

					case 'k':
						int hour23 = calendar.get(Calendar.HOUR_OF_DAY);
						replacement = padNumber(hour23, n);
						break;

					case 'm':
						int minute = calendar.get(Calendar.MINUTE);
						replacement = padNumber(minute, n);
						break;

					case 's':
						int second = calendar.get(Calendar.SECOND);
						replacement = padNumber(second, n);
						break;

					case 'z':
						TimeZone tz = calendar.getTimeZone();
						boolean daylight = (calendar.get(Calendar.DST_OFFSET) != 0);

						// A single z gives a numeric +HHMM offset that includes daylight saving,
						// e.g. -18000000 ms becomes -18000 s and then "-0500". Two or more z
						// letters give the zone's short display name.
						if (n < 2)
						{
							int tzOffset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
							tzOffset /= 1000;
							StringBuilder buf = new StringBuilder();

							if (tzOffset < 0)
							{
								buf.insert(0, "-");
								tzOffset = -tzOffset;
							}
							else
							{
								buf.insert(0, "+");
							}

							int minutes = (tzOffset % 3600) / 60;
							tzOffset /= 3600;

							buf.append(padNumber(tzOffset, 2)).append(padNumber(minutes, 2));

							replacement = buf.toString();
						}
						else
						{
							replacement = tz.getDisplayName(daylight, TimeZone.SHORT);
						}
						break;
				}
				if (replacement != null)
				{
					spannable.replace(start, start + n, replacement);
					n = replacement.length();
					start += n;
					length = spannable.length();
				}
				else
				{
					start += n;
				}
			}
		}

		// Spanned patterns get a SpannedString back so their spans are kept; plain patterns get a
		// String.
		if (pattern instanceof Spanned)
		{
			return new SpannedString(spannable);
		}
		else
		{
			return spannable.toString();
		}
	}

	/**
	 * Removes the quoting that starts at cur and returns how many literal characters the caller
	 * should step over. A doubled quote becomes one literal quote and returns 1. Otherwise the
	 * opening quote is deleted, inner doubled quotes collapse to one, and the closing quote is
	 * deleted, e.g. "'o''clock'" becomes "o'clock" and returns 7. Without a closing quote, the
	 * rest of the text stays literal.
	 */
	private static final int skipQuoted(SpannableStringBuilder spannable, int cur, int end)
	{
		int count;

		if ((cur + 1) < end && spannable.charAt(cur + 1) == '\'')
		{
			spannable.delete(cur, cur + 1);
			return 1;
		}

		count = 0;
		spannable.delete(cur, cur + 1);
		end--;
		while (cur < end)
		{
			char c = spannable.charAt(cur);

			if (c == '\'')
			{
				if ((cur + 1) < end && spannable.charAt(cur + 1) == '\'')
				{
					spannable.delete(cur, cur + 1);
					end--;
					count++;
					cur++;
				}
				else
				{
					spannable.delete(cur, cur + 1);
					break;
				}
			}
			else
			{
				cur++;
				count++;
			}
		}

		return count;
	}

	/**
	 * Left-pads with zeros to width, e.g. (7, 2) gives "07". A number that is already as wide or
	 * wider comes back unchanged, e.g. (123, 2) gives "123".
	 */
	private static final String padNumber(int number, int width)
	{
		String str = String.valueOf(number);
		int len = str.length();
		if (len < width)
		{
			char[] buf = new char[width];
			for (int i = 0; i < width; i++)
			{
				buf[i] = '0';
			}
			str.getChars(0, str.length(), buf, (width - str.length()));
			return new String(buf);
		}
		else
		{
			return str;
		}
	}
}
