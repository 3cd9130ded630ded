package com.evrotia.goscreenlock.theme.mythemes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.evrotia.goscreenlock.activity.LockScreenSettingActivity;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.themescan.ScanLayoutConfig;
import com.evrotia.goscreenlock.util.net.StatsReporter;

/**
 * My Themes, the app's theme gallery (the launcher starts it through GOLauncherGuider). Its content
 * is ThemeManageLayout: the featured and installed lock themes. Over it the lock-home guide shows
 * until one of its buttons is used, unless the caller passes NO_GUIDE_VIEW or NO_LOCKHOME_VIEW. A
 * theme notification opens it with ADS_PUSH_SIGN: LOCKER_ADS_CLICK counts the click, and
 * LAUNCHER_ADS_PUSH_SIGN shows the launcher themes.
 */
public class MyThemes extends Activity {
	/** The screen while it exists, else null. */
	public static MyThemes instance = null;

	/** The lock-home guide while it is shown, else null. */
	View guideLayout = null;

	private ThemeManageLayout manageLayout = null;
	private final Handler handler = new Handler();
	private Runnable guideAnimation = null;
	private boolean refreshPending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Display display = getWindowManager().getDefaultDisplay();
		ScanLayoutConfig.threeColumnMode = display.getWidth() < display.getHeight();
		manageLayout = new ThemeManageLayout(this);
		setContentView(manageLayout);

		Intent intent = getIntent();
		if (intent.getBooleanExtra("ADS_PUSH_SIGN", false)) {
			if (intent.getBooleanExtra("LOCKER_ADS_CLICK", false)) {
				new StatsReporter(getApplicationContext()).countClick();
			}
			if (intent.getBooleanExtra("LAUNCHER_ADS_PUSH_SIGN", false)) {
				manageLayout.showDeskTheme();
			}
		}
		if (intent.getStringExtra("NO_GUIDE_VIEW") == null
				&& intent.getStringExtra("NO_LOCKHOME_VIEW") == null
				&& KeyguardSettings.getInstance().getLockHomeKeyPopCount() == 0) {
			guideLayout = getLayoutInflater().inflate(R.layout.mythemes_guide, null);
			guideLayout.findViewById(R.id.guide_apply_theme).setOnClickListener(
					new ApplyThemeClickListener(this));
			guideLayout.findViewById(R.id.guide_lock_home).setOnClickListener(
					new OpenLockHomeClickListener(this));
			addContentView(guideLayout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// The guide's point animates once the guide is attached.
			guideAnimation = new GuideAnimationStarter(this);
			handler.post(guideAnimation);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (refreshPending) {
			refreshPending = false;
			handler.post(new MyThemesUpdateTask(this));
		}
	}

	@Override
	protected void onDestroy() {
		stopHelperTask();
		manageLayout.releaseContainers();
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/** Stops the guide's pending animation start. */
	final void stopHelperTask() {
		handler.removeCallbacks(guideAnimation);
	}

	/** The settings' check: installed with a versionCode below 111 (kept as getEscIndex). */
	final boolean isLauncherOutdated(String packageName) {
		return LockScreenSettingActivity.isOutdatedPackage(this, packageName);
	}

	/** Opens GO Launcher's theme screen and closes this one; without it, shows the themes. */
	final void launchLauncher() {
		Intent intent = new Intent("com.gau.go.launcherex.MyThemes");
		intent.putExtra("entrance", 3);
		try {
			startActivity(intent);
			finish();
		} catch (ActivityNotFoundException e) {
			showThemeView();
		}
	}

	/** Takes the guide away, so the theme lists show. */
	final void showThemeView() {
		if (guideLayout != null) {
			((ViewGroup) guideLayout.getParent()).removeView(guideLayout);
			guideLayout = null;
		}
	}

	/** Reloads the lists and their in-use marks. */
	final void refreshThemeState() {
		manageLayout.refreshThemes(true);
	}

	/** After a theme was applied from a detail view. */
	final void refreshTheme() {
		refreshThemeState();
	}

	/** A theme was applied or deleted elsewhere: the lists reload when this screen resumes. */
	public final void markPendingRefresh() {
		refreshPending = true;
	}
}
