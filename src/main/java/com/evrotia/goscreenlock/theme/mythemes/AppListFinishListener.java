/*
 * Click handler that closes the AppList it was built with whenever the view it is attached to is
 * clicked.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.view.View;

final class AppListFinishListener implements View.OnClickListener {

	final AppList appList;

	AppListFinishListener(AppList a) {
		appList = a;
	}

	@Override
	public final void onClick(View v) {
		appList.finish();
	}

}
