/*
 * Reacts when applications on external storage become available again. If the settings record that
 * the selected theme was missing, it clears that mark, reapplies the recorded theme through
 * ThemeSkinManager, stores it as the selected theme and saves the settings.
 */
package com.evrotia.goscreenlock.keyguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrotia.goscreenlock.theme.ThemeSkinManager;

import java.io.IOException;

final class ExternalAppsReceiver extends BroadcastReceiver {
	final ScreenlockApplication application;

	ExternalAppsReceiver(ScreenlockApplication application) {
		this.application = application;
	}

	public final void onReceive(Context paramContext, Intent paramIntent) {
		// Every other action is ignored. The action must be non-null, or equals throws.
		if (paramIntent.getAction().equals(
				Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE))
			if (KeyguardSettings.getInstance().isThemeMissing()) {
				KeyguardSettings.getInstance().clearThemeMissing();
				ThemeSkinManager
						.getInstance(application.getApplicationContext())
						.setTheme(
								KeyguardSettings.getInstance()
										.getMissingThemeName());
				KeyguardSettings
						.getInstance()
						.setThemeSelect(
								KeyguardSettings.getInstance()
										.getMissingThemeName());
				// A failed save is only printed, so the in-memory settings keep the restored theme
				// even when it is not persisted.
				try {
					KeyguardSettings.getInstance().save(
							application.getApplicationContext());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	}
}
