/*
 * Keeps the lock-screen theme in KeyguardSettings and ThemeSkinManager in step with broadcasts for
 * boot, unlock, package replace, remove and add, and with a custom theme-send action. Each call
 * first stores the application context in a static field, which ReceiverStartTask reads later on
 * its own thread. For the send action, the named theme package is checked for an "isGetJar" string
 * and a "purchased" preference. An unpurchased GetJar theme is passed to GoToGetJarService. Any
 * other theme is applied either from the installed package or, if that package is absent, from the
 * asset path that ThemeLoader finds; then the selection is saved.
 */
package com.evrotia.goscreenlock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.evrotia.goscreenlock.keyguard.AppContextHolder;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.theme.ThemeInfo;
import com.evrotia.goscreenlock.theme.ThemeSkinManager;
import com.evrotia.goscreenlock.theme.cache.ThemeLoader;
import com.evrotia.goscreenlock.theme.utils.GoToGetJarService;
import com.evrotia.goscreenlock.util.PackageUtils;

import java.io.IOException;

public class KeyguardReceiver extends BroadcastReceiver {

	/**
	 * Application context of the last received broadcast.
	 */
	static Context appContext = null;
	/**
	 * Theme name from the send action, held on this receiver instance for the rest of that
	 * onReceive call.
	 */
	private String pendingThemeName = null;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Set before any branch runs, so the background task started for a package-added broadcast
		// finds a context.
		appContext = context.getApplicationContext();

		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)
				|| intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			if (KeyguardSettings.getInstance().isLockEnabled()) {
				// Message 0 is posted on boot or unlock only while the lock is enabled.
				AppContextHolder.getInstance().sendMessage(0, 0, null);
			}

		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
			final String data = intent.getDataString();
			// Matching is by substring on the data string, which looks like "package:<name>".
			// Theme packages share this app's prefix, so the second test sends, for example,
			// "package:com.evrotia.goscreenlock.theme.x" to the theme branch instead.
			if (data != null && data.contains("com.evrotia.goscreenlock")
					&& !data.contains("com.evrotia.goscreenlock.theme")) {
				if (KeyguardSettings.getInstance().isLockEnabled()) {
					AppContextHolder.getInstance()
							.sendMessage(0, 0, null);
				}
				PackageUtils.onPackageReplaced(context.getApplicationContext());

			} else if (data != null && data.contains("com.evrotia.goscreenlock.theme")) {
				final ThemeInfo currentTheme = ThemeSkinManager
						.getInstance(context)
						.getCurrentTheme();
				// If the replaced package is the current listed and verified theme, the process
				// kills itself instead of re-applying the theme. Otherwise the theme is re-applied
				// only when the data string contains the stored selection.
				if (currentTheme != null && currentTheme.showInList && currentTheme.isVerified()
						&& data.contains(currentTheme.getPackageName())) {
					try {
						android.os.Process.killProcess(android.os.Process.myPid());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (data.contains(KeyguardSettings.getInstance().getThemeSelect())) {
						ThemeSkinManager.getInstance(
								context.getApplicationContext()).setTheme(
								KeyguardSettings.getInstance().getThemeSelect());
					}
				}
			}
		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			// 主题卸载后需要退回到默认主题
			final String data = intent.getDataString();

			final KeyguardSettings settings = KeyguardSettings.getInstance();
			if (data != null
					&& (data.contains("com.evrotia.goscreenlock.theme") || data
							.contains("com.gau.go.launcherex.theme"))) {

				// 去除本地主题的随机列表中
				KeyguardSettings.getInstance().removeThemeRandom(data);
				// EXTRA_REPLACING is true when the removal is part of an update. In that case the
				// selection is kept, and the replace broadcast handles it instead.
				if (data.contains(settings.getThemeSelect())
						&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
					// 当前主题被卸载的情况
					settings.setThemeSelect("default");
					// Background type is reset to 0 along with the switch to the default theme.
					settings.setBgType(0);
					ThemeSkinManager.getInstance(context.getApplicationContext()).setTheme(
						"default");
					try {
						// If save fails, the error is only logged; the in-memory settings keep the
						// default theme.
						settings.save(context.getApplicationContext());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (intent.getAction().equals("com.gau.go.launcherex_action_send_to_golock")) {
			String data = null;

			data = intent.getExtras().getString("newtheme");

			pendingThemeName = data;
			if (pendingThemeName != null) {
				String str = "isGetJar";
				Context viewContext = null;
				boolean isJarTheme = false;
				boolean hasPurchased = false;
				// theme package not found: load it through ThemeLoader
				boolean packageMissing = false;
				try {
					// NameNotFoundException here means the theme package is not installed. It sets
					// packageMissing while isJarTheme stays false, so the apply branch loads the
					// theme through ThemeLoader.
					viewContext = context.getApplicationContext().createPackageContext(
							pendingThemeName, Context.CONTEXT_IGNORE_SECURITY);
					int resId = viewContext.getResources().getIdentifier(str, "string",
							pendingThemeName);

					if (resId != 0) {
						String isGetJar = viewContext.getResources().getString(resId);
						// Only the exact string "true" marks a GetJar theme. A missing resource
						// (id 0) or any other value leaves the theme treated as free.
						if (isGetJar != null && isGetJar.equals("true")) {
							isJarTheme = true;

						}
					}
					if (isJarTheme) {
						// 检查是否购买 (the mode only matters when the file is created;
						// MODE_WORLD_READABLE throws for a theme that targets API 24 or later)
						SharedPreferences shared = viewContext.getSharedPreferences(
								pendingThemeName, Context.MODE_PRIVATE);
						if (shared != null) {
							// An absent "purchased" key counts as not purchased.
							hasPurchased = shared.getBoolean("purchased", false);
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					packageMissing = true;
				} catch (Resources.NotFoundException e) {
					// A missing resource leaves both flags and packageMissing as they were, so the
					// theme is still applied as an installed package.
					e.printStackTrace();
				}
				// GetJar theme not yet purchased: hand it to GoToGetJarService, otherwise apply the theme
				if (isJarTheme && !hasPurchased) {
					if (pendingThemeName != null) {
						Intent i = new Intent(context, GoToGetJarService.class);
						i.putExtra("newThemeName", pendingThemeName);

						// FLAG_ACTIVITY_NEW_TASK is set on this service intent before
						// startService.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						context.startService(i);

					}

				} else {
					String newThemeName = pendingThemeName;
					KeyguardSettings settings = KeyguardSettings.getInstance();
					boolean resOk = false;
					String zipPath = null;
					// For a missing package the theme comes from ThemeLoader. It is applied only
					// if the result is valid and has an asset path, and that path is also kept as
					// zipPath for the settings.
					if (packageMissing) {
						ThemeInfo th = ThemeLoader.loadTheme(context.getApplicationContext(),
								newThemeName, null, 8);
						if (th != null && th.isValid()) {
							zipPath = th.getAssetPath();
							if (th.getAssetPath() != null) {
								resOk = ThemeSkinManager.getInstance(context.getApplicationContext())
										.setThemeWithResources(newThemeName, th.getAssetPath());
							}
						}
					} else {
						resOk = ThemeSkinManager.getInstance(context.getApplicationContext())
								.setTheme(newThemeName);
					}

					// Selection, zip source and path are saved, and the lock is enabled, only when
					// applying succeeded. On failure the selection is set back to "default" in
					// memory but not saved here.
					if (resOk) {
						KeyguardSettings.getInstance().setThemeSelect(newThemeName);
						settings.setUsingZip(packageMissing);
						settings.setZipPath(zipPath);
						if (!settings.isLockEnabled()) {
							try {
								if (!settings.isLockEnabled()) {
									settings.setLockEnabled(true);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						try {
							settings.save(context.getApplicationContext());
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						// 主题应用失败时返回默认主题
						KeyguardSettings.getInstance().setThemeSelect("default");
					}

				}
			}
		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {

			boolean isLauncher = false;
			String data = intent.getDataString();
			if (data != null) {
				if (data.contains("com.gau.go.launcherex")) {
					isLauncher = true;
				} else if (data.contains("com.gau.go.launcherex.zh")) {
					isLauncher = true;
				}
			}

			if (isLauncher) {
				// Uses the static context stored at the start of onReceive.
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
				// Flag and install time go in two separate commits, so a reader between them can
				// see the flag without the time.
				sp.edit().putBoolean(
					"SHAREDPREFERENCES_INSTALL_GOLAUNCHER", true).commit();
				sp.edit()
						.putLong("SHAREDPREFERENCES_INSTALL_GOLAUNCHER_TIME",
							System.currentTimeMillis()).commit();

				// The usage upload runs on a new thread so that onReceive returns without waiting
				// for it.
				new Thread(new ReceiverStartTask(this)).start();
			}

		}
	}
}
