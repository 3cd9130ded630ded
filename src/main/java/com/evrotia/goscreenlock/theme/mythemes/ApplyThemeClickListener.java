/*
 * Stops the owner's helper task and adds 1 to the lock-home pop count, then opens either the
 * launcher or the theme view.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.content.Context;
import android.view.View;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.util.DeviceUtil;

final class ApplyThemeClickListener implements View.OnClickListener
{
	final MyThemes owner;

	ApplyThemeClickListener(MyThemes owner) 
	{
		this.owner = owner;
	}

	public final void onClick(View v) {
		owner.stopHelperTask();
		KeyguardSettings setting = KeyguardSettings.getInstance();
		setting.addLockHomeKeyPopCount(owner.getApplicationContext(), 1);
		// The launcher opens only when detectGoLauncher holds, com.gau.go.launcherex is not
		// outdated and isNotGoLauncher is false; otherwise the theme view is shown.
		if (DeviceUtil.detectGoLauncher((Context) owner)
				&& !owner.isLauncherOutdated("com.gau.go.launcherex")
				&& !DeviceUtil.isNotGoLauncher()) {
			owner.launchLauncher();
		} else {
			owner.showThemeView();
		}
	}
}
