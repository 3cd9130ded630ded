package com.evrotia.goscreenlock.theme.mythemes;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;

import com.evrotia.goscreenlock.util.AppViewHolder;

final class AppItemClickListener implements View.OnClickListener {
	final AppList appList;

	AppItemClickListener(AppList appList) {
		this.appList = appList;
	}

	/**
	 * Views whose tag is not an AppViewHolder are ignored. In save mode the app is stored directly.
	 * Otherwise its ResolveInfo goes back under "intent_resolveInfo", the key ShortcutSettingPopup
	 * reads for 1001.
	 */
	public final void onClick(View v) {
		if (v.getTag() == null || !(v.getTag() instanceof AppViewHolder)) {
			return;
		}
		int position = ((AppViewHolder) (v.getTag())).position;
		appList.adapter.selectedIndex = position;

		ResolveInfo resolveInfo = (ResolveInfo) AppList.apps.get(position);

		if (appList.saveMode) {
			final String label = resolveInfo.loadLabel(AppList.packageManager).toString();
			final String className = resolveInfo.activityInfo.name;
			final String packageName = resolveInfo.activityInfo.applicationInfo.packageName;

			AppList.saveHomeApp(appList, label, className, packageName);
		} else {
			// The result reuses the launching intent, so its extras are kept alongside the new
			// one.
			Intent intent = appList.getIntent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("intent_resolveInfo", resolveInfo);
			intent.putExtras(bundle);
			appList.setResult(Activity.RESULT_OK, intent);
		}
		appList.finish();
		appList.finish();
	}
}
