/*
 * Adapts a list of AppItem objects to the rows of the white-list screen, showing each app's label,
 * icon and check state. Label and icon are looked up from the PackageManager by package name on
 * every getView call. The check icon mirrors the item's selected flag, so changing that flag and
 * calling notifyDataSetChanged is enough to redraw a row.
 */
package com.evrotia.goscreenlock.setting;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.goscreenlock.pro.R;

import java.util.ArrayList;
import java.util.List;

public final class AppListAdapter extends BaseAdapter
{

	private List items = new ArrayList();
	private Context context = null;

	public AppListAdapter( Context context, List items2 )
	{
		this.context = context;
		this.items = items2;
	}

	@Override
	public final int getCount()
	{
		// A null list counts as empty, so the list shows no rows.
		return items != null && items.size() > 0 ? items.size() : 0;
	}

	@Override
	public final Object getItem( int position )
	{
		return ( items != null && items.size() > 0 ) ? items.get( position ) : null;
	}

	@Override
	public final long getItemId( int position )
	{
		// Every row reports id -1, so rows are identified by position only.
		return -1;
	}

	@Override
	public final View getView( int position, View convertView, ViewGroup parent )
	{
		AppViewHolder holder = new AppViewHolder( this );

		View view = convertView;
		if ( view == null )
		{
			view = View.inflate( context, R.layout.delay_unlock_whitelist_item, null );
		}

		// With an empty list, the inflated row is returned without being filled.
		if ( items != null && items.size() > 0 )
		{
			holder.nameView = (TextView) view.findViewById( R.id.delay_unlock_item_app_name );
			holder.checkBox = (ImageView) view.findViewById( R.id.delay_unlock_item_app_checkbox );
			holder.icon = (ImageView) view.findViewById( R.id.delay_unlock_item_app_icon );

			// The label comes from PackageManager, not appLabel. If the package is gone, the error
			// is printed and the package name is shown instead.
			String packageStr = ( (AppItem) items.get( position ) ).packageName;
			try
			{
				holder.nameView.setText( this.context.getPackageManager().
						getPackageInfo( packageStr, 0 ).applicationInfo.loadLabel( this.context.getPackageManager() )
						.toString() );
			}
			catch ( PackageManager.NameNotFoundException e )
			{
				e.printStackTrace();
				holder.nameView.setText( packageStr );
			}

			// The check icon is set in both branches because a recycled convertView still shows
			// the previous row's state.
			if ( ( (AppItem) items.get( position ) ).selected )
			{
				holder.checkBox.setImageResource( R.drawable.mult_on );
			}
			else
			{
				holder.checkBox.setImageResource( R.drawable.mult_off );
			}

			Drawable icon = null;
			try
			{
				// A missing package leaves icon null, so the launcher icon is shown in its place.
				icon = this.context.getPackageManager().
						getApplicationIcon( ( (AppItem) items.get( position ) ).packageName );
			}
			catch ( PackageManager.NameNotFoundException e )
			{
				e.printStackTrace();
			}
			if ( icon != null )
			{
				holder.icon.setBackgroundDrawable( icon );
			}
			else
			{
				holder.icon.setBackgroundResource( R.drawable.ic_launcher );
			}
		}
		return view;
	}
}
