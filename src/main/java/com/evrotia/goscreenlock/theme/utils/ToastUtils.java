/*
 * Builds short toasts whose text is shown by a DeskTextView instead of the platform TextView. Each
 * method takes the default toast view, removes its message TextView and adds a DeskTextView with
 * the same layout params. The caller still has to call show().
 */
package com.evrotia.goscreenlock.theme.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.util.help.DeskTextView;

public final class ToastUtils {
	public static Toast makeToast(Context context,CharSequence cs){
		Toast toast=Toast.makeText(context, cs, Toast.LENGTH_SHORT);
		ViewGroup group=(ViewGroup)toast.getView();
		TextView tv=(TextView)group.findViewById(android.R.id.message);
		ViewGroup.LayoutParams params=tv.getLayoutParams();
		// The params are read before removal, so the replacement keeps the original's size rules.
		group.removeView(tv);
		DeskTextView dtv=new DeskTextView(context);
		group.addView(dtv, params);
		dtv.setText(cs);
		return toast;
	}
	
	public static Toast makeNoMarketToast(Context context){
		Toast toast=Toast.makeText(context, R.string.no_googlemarket_tip, Toast.LENGTH_SHORT);
		ViewGroup group=(ViewGroup)toast.getView();
		TextView tv=(TextView)group.findViewById(android.R.id.message);
		ViewGroup.LayoutParams params=tv.getLayoutParams();
		group.removeView(tv);
		DeskTextView dtv=new DeskTextView(context);
		group.addView(dtv, params);
		dtv.setText(R.string.no_googlemarket_tip);
		return toast;
	}
}
