/*
 * Toggles an app row when the list is tapped: it flips the item's selected flag, adds the item to
 * or removes it from the activity's selected list, and swaps the row's check icon. It then
 * recomputes the select-all state and icon and refreshes the adapter.
 */
package com.evrotia.goscreenlock.setting;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.evrotia.goscreenlock.pro.R;

final class AppItemClickListener implements AdapterView.OnItemClickListener
	{
		final DelayUnlockWhiteList activity;

		AppItemClickListener( DelayUnlockWhiteList delayUnlockWhiteList )
		{
			this.activity = delayUnlockWhiteList;
		}

		@Override
		public final void onItemClick(AdapterView parent, View view, int position, long id) {
			if(activity.installedApps != null
					&& activity.installedApps.size() > 0)
			{
				AppItem item = (AppItem) activity.installedApps.get(position);
				
				if(item != null)
				{
					ImageView checkBox = (ImageView)view.findViewById(R.id.delay_unlock_item_app_checkbox);
					if(!item.selected)
					{
						item.selected = true;
						activity.selectedApps.add(item);
						if(checkBox != null)
						{
							checkBox.setImageResource(R.drawable.mult_on);
						}
					}
					else
					{
						item.selected = false;
						// Removal goes by package name, not by object, because entries loaded from
						// the saved white list are separate AppItem objects that only share the
						// package name.
						activity.selectedApps.remove(activity.helper.indexOfPackage(activity.selectedApps, item.packageName));
						if(checkBox != null)
						{
							checkBox.setImageResource(R.drawable.mult_off);
						}
					}
					activity.updateSelectState();
					activity.setSelectAllIcon(activity.selectState);
					if(activity.adapter != null)
					{
						activity.adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
