/*
 * Shows the locale's AM or PM marker in two text views, using marker texts read once when the
 * object is built.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.view.View;
import android.widget.TextView;

import com.evrotia.goscreenlock.pro.R;

import java.text.DateFormatSymbols;

final class AmPmIndicator
{
	private TextView amView;
	private TextView pmView;
	private String amText;
	private String pmText;

	AmPmIndicator(View view)
	{
		amView = (TextView) view.findViewById(R.id.am);
		pmView = (TextView) view.findViewById(R.id.pm);

		// 数组结构{"上午", "下午"}
		String str[] = (new DateFormatSymbols()).getAmPmStrings();
		// A DateFormatSymbols built with no argument uses the default locale, so the markers
		// follow the locale in effect when this object is made; index 0 is AM and index 1 is PM.
		amText = str[0];
		pmText = str[1];
	}

	final void updateVisibility(boolean showAmPm)
	{
		// The values 0 and 8 are View.VISIBLE and View.GONE.
		amView.setVisibility(showAmPm ? 0 : 8);
		pmView.setVisibility(!showAmPm ? 8 : 0);
	}

	final void updateText(boolean amFlag)
	{
		// Only the opposite view is hidden; the matching view keeps whatever visibility it already
		// had, for example from updateVisibility.
		if (amFlag)
		{
			amView.setText(amText);
			pmView.setVisibility(8);
		} else
		{
			pmView.setText(pmText);
			amView.setVisibility(8);
		}
	}
}
