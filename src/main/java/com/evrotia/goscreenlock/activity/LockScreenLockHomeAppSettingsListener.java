/*
 * Opens the system app details screen for the launcher that currently holds a preferred home
 * setting. Installed home activities are matched against all preferred components by package name,
 * the first match wins, and then, unless the locker itself is home, restoreSavedHome runs and the
 * dialog closes. When no launcher matches, the click does nothing and the dialog stays open.
 */
package com.evrotia.goscreenlock.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

final class LockScreenLockHomeAppSettingsListener implements View.OnClickListener {
	final LockScreenLockHomeActivity activity;
	private final Dialog dialog;

	LockScreenLockHomeAppSettingsListener(LockScreenLockHomeActivity lockScreenLockHomeActivity,
			Dialog dialogWrapper) {
		activity = lockScreenLockHomeActivity;
		dialog = dialogWrapper;
	}

	public final void onClick(View v) {
		PackageManager packageManager = activity.getPackageManager();

		ArrayList<ComponentName> comps = new ArrayList<ComponentName>();
		ArrayList<IntentFilter> filters = new ArrayList<IntentFilter>();

		// A null package name asks for preferred activities of all packages; filters and comps are
		// filled in parallel.
		packageManager.getPreferredActivities(filters, comps, null);

		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		homeIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Flag 0 lists the activities answering the MAIN/HOME/DEFAULT intent, in the order the
		// package manager returns them.
		List<ResolveInfo> launcherList = packageManager.queryIntentActivities(homeIntent, 0);

		final int LEN_LAUNCHER_LIST = launcherList.size();
		final int ALL_COMPS = comps.size();

		// find the home launcher that is set as a preferred activity
		String curOEMHomePackName = null;
		LBL: for (int m = 0; m < LEN_LAUNCHER_LIST; m++) {
			ResolveInfo ri = launcherList.get(m);
			if (ri == null) {
				continue;
			}
			String packName = ri.activityInfo.packageName;
			if (packName == null) {
				continue;
			}
			for (int i = 0; i < ALL_COMPS; i++) {
				ComponentName comp = comps.get(i);
				if (comp != null && packName.equals(comp.getPackageName())) {
					curOEMHomePackName = comp.getPackageName();
					// The labeled break leaves both loops, so the first launcher in query order
					// with any preferred component wins.
					break LBL;
				}
			}
		}

		if (curOEMHomePackName != null) {
			goToAppInfoSetting(activity, curOEMHomePackName);
			if (!activity.lockerIsHome) {
				activity.restoreSavedHome();
			}
			dialog.dismiss();
		}
	}

	private void goToAppInfoSetting(final Context context, final String realPkg) {
		Intent intent = new Intent();
		String className;
		// API 9 and up use the public details action with a package: URI; older releases target
		// the settings component directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", realPkg, null));
		} else {
			// The package extra key differs by release: API 8 reads it under one name, earlier
			// releases under another.
			if (Build.VERSION.SDK_INT == 8) {
				className = "pkg";
			} else {
				className = "com.android.settings.ApplicationPkgName";
			}
			intent.setAction("android.intent.action.VIEW");
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			intent.putExtra(className, realPkg);
		}
		try {
			// A missing settings screen is only logged; the caller still restores home and closes
			// the dialog.
			context.startActivity(intent);
		} catch (final Exception exception) {
			exception.printStackTrace();
		}
	}
}
