package com.evrotia.goscreenlock.setting;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.TaskCallback;

import java.util.ArrayList;

/**
 * onPrepare shows the dialog, onWork reads the saved and installed apps, and onDone binds the
 * list, or says that no app was found.
 */
final class LoadCallbackImpl implements TaskCallback
{
	final DelayUnlockWhiteList activity;

	LoadCallbackImpl( DelayUnlockWhiteList delayUnlockWhiteList )
	{
		this.activity = delayUnlockWhiteList;
	}

	@Override
	public final void onPrepare() {
		if (activity.progressDialog == null) {
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setMessage("Loading...");
			activity.progressDialog.setCancelable(true);
		}
		if (!activity.progressDialog.isShowing()) {
			activity.progressDialog.show();
		}
	}

	@Override
	public final void onWork() {
		try {
			// helper is null after onDestroy. Returning here also skips updateSelectState.
			if (activity.helper == null) {
				return;
			}
			activity.selectedApps = activity.helper.loadSavedWhiteList();
			if(activity.selectedApps == null)
			{
				activity.selectedApps = new ArrayList();
			}
			activity.installedApps = new ArrayList();
			// Passing selectedApps makes each row's selected flag match the saved list.
			activity.installedApps =  activity.helper.getNonSystemApps(activity.getApplicationContext(), activity.selectedApps);
		} catch (final Exception e) {
			// Exceptions are only printed, and the select state is still recomputed afterwards.
			e.printStackTrace();
		}
		
		activity.updateSelectState();
	}

	@Override
	public final void onDone() {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		activity.setSelectAllIcon(activity.selectState);
		// The adapter shares installedApps. The Save/Cancel bar appears only when at least one app
		// was found.
		activity.adapter = new AppListAdapter(activity, activity.installedApps);
		activity.appList.setAdapter(activity.adapter);
		if(activity.installedApps != null
				&& activity.installedApps.size() > 0)
		{
			activity.bottomLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			// Shown here on the UI thread; onWork runs on a worker thread, where a toast throws.
			Toast.makeText(activity, R.string.music_null, Toast.LENGTH_SHORT).show();
		}
	}
}
