package com.evrotia.goscreenlock.newtheme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

/**
 * An empty view that ties the clock page to the time broadcasts while it is attached to a window:
 * each time tick, time change or time zone change posts an OwnerRefreshTask for the clock page.
 */
public class OwnerView extends View {
	final UpLineView view;
	private BroadcastReceiver timeReceiver = null;

	public OwnerView(Context context, UpLineView upLineView) {
		super(context);
		view = upLineView;
		setVisibility(View.GONE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (timeReceiver == null) {
			timeReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					post(new OwnerRefreshTask(OwnerView.this));
				}
			};
			IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			getContext().registerReceiver(timeReceiver, filter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (timeReceiver != null) {
			getContext().unregisterReceiver(timeReceiver);
			timeReceiver = null;
		}
		super.onDetachedFromWindow();
	}
}
