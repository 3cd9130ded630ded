/*
 * Holds the name, check and icon views of one list row, found afresh on each getView call.
 */
package com.evrotia.goscreenlock.setting;

import android.widget.ImageView;
import android.widget.TextView;

final class AppViewHolder
	{
		final AppListAdapter adapter;
		TextView nameView;
		ImageView checkBox;
		ImageView icon;

		AppViewHolder( AppListAdapter adapter )
		{
			this.adapter = adapter;
			icon = null;
			nameView = null;
			checkBox = null;
		}
	}
