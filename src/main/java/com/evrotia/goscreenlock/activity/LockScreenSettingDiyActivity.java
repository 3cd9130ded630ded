/*
 * Builds the lock-screen settings page, where each row is bound in onCreate, refreshed from shared
 * preferences, the KeyguardSettings singleton and the installed plugin package in onResume, and
 * acted on in handleClick, which the shared SettingDiyClickListener forwards to. Changes made
 * through handleClick and updateEmergencyUnlockType go to the in-memory KeyguardSettings, and
 * onPause writes them to storage, while the status-bar switch is committed to preferences straight
 * away. The one-key lock row comes in two layouts, and onResume shows one and hides the other
 * according to the plugin's version code.
 */
package com.evrotia.goscreenlock.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.keypadlock.ConfirmLauncher;
import com.evrotia.goscreenlock.keypadlock.LockStore;
import com.evrotia.goscreenlock.keypadlock.SecurityPreferenceActivity;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.ThemeManager;
import com.evrotia.goscreenlock.theme.mythemes.GOLauncherGuider;
import com.evrotia.goscreenlock.theme.mythemes.MyThemes;
import com.evrotia.goscreenlock.theme.utils.AppUtils;
import com.evrotia.goscreenlock.util.CheckBoxListAdapter;
import com.evrotia.goscreenlock.util.CommonDialog;
import com.evrotia.goscreenlock.util.DeviceUtil;
import com.evrotia.goscreenlock.util.GoDownloadService;
import com.evrotia.goscreenlock.util.LauncherDownloader;
import com.evrotia.goscreenlock.util.RadioListAdapter;

import java.io.IOException;

public class LockScreenSettingDiyActivity extends NewSighManagerActivity {

	KeyguardSettings lockConfig = null;
	private RelativeLayout startGoLockView = null;
	private LinearLayout helpView = null;
	private LinearLayout securityView = null;
	private LinearLayout lockHomeView = null;
	private RelativeLayout spareLayout = null;
	LinearLayout emergencyView = null;
	private LinearLayout aboutView = null;
	private LinearLayout spareLinearLayout = null;
	private LinearLayout onekeyView = null;
	RelativeLayout onekeyOldView = null;

	private SharedPreferences prefs = null;

	CommonDialog choiceDialog = null;
	RadioListAdapter choiceAdapter = null;
	CommonDialog spareDialog = null;
	CheckBoxListAdapter helperHolder = null;
	/**
	 * One listener instance serves every row; it routes clicks back to handleClick, which tells
	 * rows apart by view id.
	 */
	private View.OnClickListener clickListener = new SettingDiyClickListener(this);
	private final int defaultValue = 100;

	private static final String thisIsStartFromWidgit = "thisisstartfromwidgit";

	/**
	 * ARGB colours for the status-bar row title, switched by onResume and disableStatusDown when
	 * that option is allowed or blocked.
	 */
	private int enabledTextColor = 0xff535353;
	private int disabledTextColor = 0xffa0a0a0;

	private RelativeLayout statusDownView = null;
	private TextView statusDownTitle = null;
	private LinearLayout personalizedView = null;
	private LinearLayout advancedView = null;

	/**
	 * Cached copy of the status-bar preference, re-read on each onResume before the row is bound.
	 */
	private boolean statusDownChecked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lockscreen_new_setting);
		// A launch from the widget with no remote download needed and no GO Launcher found opens
		// the guider and finishes this screen; the rest of onCreate still runs for this instance.
		if (this.getIntent().getAction() != null
				&& this.getIntent().getAction().equals(thisIsStartFromWidgit)) {
			if (!LauncherDownloader.needsRemoteDownload()
					&& !DeviceUtil.detectGoLauncher(this
							.getApplicationContext())) {
				startActivity(new Intent(this.getApplicationContext(),
						GOLauncherGuider.class));
				this.finish();
			}
		}

		// Any active device admin is removed on entry, and any failure from that is ignored so the
		// page still builds.
		if (DeviceUtil.isDeviceAdminActive(getApplicationContext())) {

			try {
				DeviceUtil.removeDeviceAdmin(getApplicationContext());
			} catch (Exception e) {
			}
		}

		lockConfig = KeyguardSettings.getInstance();
		prefs = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());

		RelativeLayout routine = (RelativeLayout) findViewById(R.id.locker_setting_general);
		TextView routineTitle = (TextView) routine
				.findViewById(R.id.title_name);
		routineTitle.setText(R.string.locker_setting_routine);

		startGoLockView = (RelativeLayout) findViewById(R.id.start_go_lock_key);
		startGoLockView.setOnClickListener(clickListener);

		bindPreference(startGoLockView, getString(R.string.start_go_lock),
				null, lockConfig.isLockEnabled());
		// lock home
		lockHomeView = (LinearLayout) findViewById(R.id.go_lock_lock_home_key);
		lockHomeView.setOnClickListener(clickListener);
		bindOption(lockHomeView, getString(R.string.go_lock_lock_home),
				getString(R.string.go_lock_lock_home_summary));
		ImageView newPointImage = (ImageView) lockHomeView
				.findViewById(R.id.new_setting_option_inside);
		setOptionState(newPointImage, 1);
		statusDownView = (RelativeLayout) findViewById(R.id.go_lock_status_down_key);
		statusDownView.setOnClickListener(clickListener);
		statusDownTitle = (TextView) statusDownView
				.findViewById(R.id.preference_title);
		emergencyView = (LinearLayout) findViewById(R.id.start_emergency_button_key);
		emergencyView.setOnClickListener(clickListener);
		
		// migrate the old emergent lock switch to emergency unlock type 1
		if (lockConfig.isEmergentLock()) {
			lockConfig.setEmergencyUnlockType(1);
			lockConfig.setEmergentLock(false);
			try {
				KeyguardSettings.getInstance().save(
						this.getApplicationContext());
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
		
		// The summary shows the array entry for the stored type, or nothing when the type is
		// outside the array.
		String emergency = emergencyUnlockName();
		bindOption(emergencyView,
				getString(R.string.go_lock_emergency_unlock), emergency);

		securityView = (LinearLayout) findViewById(R.id.go_lock_security_key);
		securityView.setOnClickListener(clickListener);
		String lockType = lockTypeName(prefs);
		bindOption(securityView,
				getString(R.string.go_lock_security_lock), lockType);
		
		onekeyOldView = (RelativeLayout) findViewById(R.id.go_lock_onekey_lockscreen_old);
		onekeyOldView.setOnClickListener(clickListener);
	
		// The old one-key row starts unchecked here; onResume decides which one-key row is visible
		// and its real state.
		bindPreference(onekeyOldView, getString(R.string.onekey_lock_activate), null, false);
		//快捷通道（新版插件）
		onekeyView = (LinearLayout) findViewById(R.id.go_lock_onekey_lockscreen);
		onekeyView.setOnClickListener(clickListener);
		

		// The new one-key row starts with the lock type name as its summary, and onResume replaces
		// it with the activation text.
		bindOption(onekeyView, getString(R.string.onekey_lock), lockType);

	
		RelativeLayout more = (RelativeLayout) findViewById(R.id.locker_setting_more);
		TextView moreTitle = (TextView) more.findViewById(R.id.title_name);
		moreTitle.setText(R.string.locker_setting_more);

		personalizedView = (LinearLayout) findViewById(R.id.locker_pref_settings_key);
		personalizedView.setOnClickListener(clickListener);
		bindOption(personalizedView,
				getString(R.string.locker_pref_settings), null);
		// 系统详细设置
		advancedView = (LinearLayout) findViewById(R.id.locker_advanced_settings);
		advancedView.setOnClickListener(clickListener);
		bindOption(advancedView,
				getString(R.string.advanced_setting), null);

		RelativeLayout about = (RelativeLayout) findViewById(R.id.locker_setting_about);
		TextView aboutTitle = (TextView) about.findViewById(R.id.title_name);
		aboutTitle.setText(R.string.locker_setting_about);

		helpView = (LinearLayout) findViewById(R.id.go_lock_help_key);
		helpView.setOnClickListener(clickListener);
		bindOption(helpView, getString(R.string.go_lock_help), null);
		aboutView = (LinearLayout) findViewById(R.id.go_lock_about_key);
		aboutView.setOnClickListener(clickListener);
		bindOption(aboutView, getString(R.string.go_lock_about), null);

		// The rate prompt opens once (RateDialogContentActivity sets the flag when it shows), after
		// two active days.
		if (!DeviceUtil.isRateViewShown(getApplicationContext())) {
			DeviceUtil.showRateDialog(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		// Only the main switch is refreshed on restart; the other rows are refreshed in onResume,
		// which runs after this.
		if (null != lockConfig) {
			boolean isSuccess = lockConfig.isLockEnabled();

			LockScreenSettingDiyActivity.setCheckboxState(startGoLockView,
					isSuccess);
		}

		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ImageView advancedPoint = (ImageView) advancedView
				.findViewById(R.id.new_setting_option_inside);
		// Both counters default to 1, so the advanced row's new-mark is dropped only when their
		// sum reaches zero or less, for example 0 + 0; with 1 + 0 it stays.
		if (settingPrefs.getInt("WHITE_LIST_KEY", 1)
				+ settingPrefs.getInt("DISABLE_SYSTEMLOCK_KEY", 1) <= 0) {
			newPointDisapper(settingPrefs, "ADVANCED_SETTING_KEY");
		}
		setOptionState(advancedPoint, settingPrefs, "ADVANCED_SETTING_KEY");
		ImageView personalizedPoint = (ImageView) personalizedView
				.findViewById(R.id.new_setting_option_inside);
		// The personalized row's new-mark is dropped once its single counter is zero or less.
		if (settingPrefs.getInt("UNLOCKER_FEEDBACK_KEY", 1) <= 0) {
			newPointDisapper(settingPrefs, "PERSONALIZED_SETTING_KEY");
		}
		setOptionState(personalizedPoint, settingPrefs,
				"PERSONALIZED_SETTING_KEY");

		setSummary(securityView,
				lockTypeName(prefs));

		statusDownChecked = prefs.getBoolean(
				getString(R.string.go_lock_status_down_key), false);
		setCheckboxState(statusDownView, statusDownChecked);

		// set theme name
		if (lockConfig.getThemeSelect().equals("default")) {
			lockConfig.setThemeName(this.getApplication().getResources()
					.getString(R.string.default_theme_name));
		} else {
			String tempThemeName = ThemeManager.getThemeName(
					getApplicationContext(), lockConfig.getThemeSelect());
			lockConfig.setThemeName(tempThemeName);
		}

		// Lock types 1, 2 and 5 (pattern, PIN, gesture, as lockTypeName names them) force the
		// status-bar option off and grey the row with a reason summary; full-screen mode does the
		// same with its own summary; only otherwise is the row enabled and shown with the stored
		// value.
		int selected = prefs.getInt("pref_key_lock_type", 0);
		if (selected == 2
				|| selected == 1
				|| selected == 5) {

			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean(getString(R.string.go_lock_status_down_key), false);
			ed.commit();
			bindPreference(statusDownView,
					getString(R.string.go_lock_status_down),
					getString(R.string.go_lock_unstatus_down_code), false);
			disableStatusDown();
		} else {
			if (lockConfig.isFullScreen()) {
				SharedPreferences.Editor ed = prefs.edit();
				ed.putBoolean(getString(R.string.go_lock_status_down_key),
						false);
				ed.commit();
				bindPreference(statusDownView,
						getString(R.string.go_lock_status_down),
						getString(R.string.go_lock_unstatus_down_hillden),
						false);
				disableStatusDown();
			} else {
				statusDownView.setEnabled(true);
				statusDownTitle.setTextColor(enabledTextColor);
				bindPreference(statusDownView,
						getString(R.string.go_lock_status_down), null,
						statusDownChecked);
			}
		}

		PackageInfo packageInfo;

		try {
			packageInfo = this
					.getPackageManager()
					.getPackageInfo(
							"com.evrotia.goscreenlock.plugin.lockscreen", 0);
			// A plugin version code below 6 gets the old checkbox row, and 6 or above gets the new
			// row whose summary shows whether the plugin's device admin receiver is active.
			if (packageInfo.versionCode < 6) {// 老版本
				onekeyView.setVisibility(ViewGroup.GONE);
				onekeyOldView.setVisibility(ViewGroup.VISIBLE);
				if (DeviceUtil.isPackageInstalled(this.getApplicationContext(),
						"com.evrotia.goscreenlock.plugin.lockscreen")) {
					// The task waits briefly off the UI thread; the admin check and the checkbox
					// follow in onPostExecute.
					new CheckPluginTask(this, (byte) 0).execute();
				} else {
					LockScreenSettingDiyActivity.setCheckboxState(
							onekeyOldView,
							false);
				}

				ImageView newPointImage2 = (ImageView) onekeyOldView
						.findViewById(R.id.new_setting_option_inside);
				setOptionState(newPointImage2, 2);
			} else {// 新版
				onekeyView.setVisibility(ViewGroup.VISIBLE);
				onekeyOldView.setVisibility(ViewGroup.GONE);
				if (!DeviceUtil.isAdminActive2(
						this.getApplicationContext(),
						"com.evrotia.goscreenlock.plugin.lockscreen",
						"com.evrotia.goscreenlock.plugin.lockscreen.LockScreenReceiver")) {
					setSummary(onekeyView,
							getString(R.string.onekey_lock_unactived));
				} else {
					setSummary(onekeyView,
							getString(R.string.onekey_lock_actived));
				}
				ImageView newPointImage2 = (ImageView) onekeyView
						.findViewById(R.id.new_setting_option_inside);
				setOptionState(newPointImage2, 2);
			}
		} catch (PackageManager.NameNotFoundException e) {

			onekeyView.setVisibility(ViewGroup.VISIBLE);
			onekeyOldView.setVisibility(ViewGroup.GONE);
			setSummary(onekeyView,
					getString(R.string.onekey_lock_unactived));
			ImageView newPointImage = (ImageView) onekeyView
					.findViewById(R.id.new_setting_option_inside);
			setOptionState(newPointImage, 2);
			e.printStackTrace();
		}

	}

	@Override
	protected void onPause() {
		// Persists every in-memory KeyguardSettings change made on this page; save errors are only
		// printed, so a failed save leaves the change unsaved.
		try {
			lockConfig.save(this.getApplicationContext());
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on the result code, not the request code: 102 clears the stored lock, and
		// 103 reopens the security settings for another result.
		switch (resultCode) {
		case 102:
			LockStore.clearLock();
			break;
		case 103:
			Intent intent_key = new Intent(this, SecurityPreferenceActivity.class);
			startActivityForResult(intent_key, 0);
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	boolean handleClick(View view) {
		// Every branch leaves this true, so callers always get true back.
		boolean nextActivity = true;
		switch (view.getId()) {
		case R.id.start_go_lock_key:
			// Flips the lock switch in memory only; onPause saves it.
			if (!lockConfig.isLockEnabled()) {
				lockConfig.setLockEnabled(true);

			} else {
				lockConfig.setLockEnabled(false);
			}
			LockScreenSettingDiyActivity.setCheckboxState(
					(RelativeLayout) view, lockConfig.isLockEnabled());

			break;

		case R.id.go_lock_lock_home_key:
			Intent intent = new Intent(this, LockScreenLockHomeActivity.class);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}

			ImageView newPointImage = (ImageView) lockHomeView
					.findViewById(R.id.new_setting_option_inside);
			markOptionVisited(1);
			setOptionState(newPointImage, 1);
			break;
		case R.id.go_lock_status_down_key:

			// Reads the stored value, then writes its opposite and shows the same, so the checkbox
			// and the preference stay in step even if the cached statusDownChecked is stale.
			boolean isCheck = prefs.getBoolean(
					getString(R.string.go_lock_status_down_key), false);
			LockScreenSettingDiyActivity.setCheckboxState(
					(RelativeLayout) view, !isCheck);
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean(getString(R.string.go_lock_status_down_key),
					!isCheck ? true : false);
			ed.commit();

			break;

		// Builds a single-choice dialog over the emergency unlock type array with the current type
		// preselected; the selection is handled by DiyThemeSelectListener, and the Next button is
		// hidden.
		case R.id.start_emergency_button_key: {
			choiceDialog = new CommonDialog(this);
			choiceDialog
					.setContentView(R.layout.golocker_setting_dialog_for_singleormulti_choice);
			choiceDialog.setTitle(getString(R.string.go_lock_emergency_unlock));
			choiceDialog.hideMessage();
			choiceDialog.findViewById(R.id.next).setVisibility(View.GONE);

			DiyDismissListener dl = new DiyDismissListener(this);
			choiceDialog.setCancelListener(dl);

			choiceAdapter = new RadioListAdapter(this);
			ListView lv = (ListView) choiceDialog.findViewById(R.id.list_view);
			choiceAdapter.setItems(getResources().getStringArray(
					R.array.go_lock_emergency_unlock_types));
			DiyThemeSelectListener themeSelectListener = new DiyThemeSelectListener(this);
			choiceAdapter.selectedIndex = lockConfig.getEmergencyUnlockType();
			choiceAdapter.setClickListener(themeSelectListener);
			lv.setAdapter(choiceAdapter);
			lv.setCacheColorHint(0);
			choiceDialog.show();

		}
			break;

		case R.id.go_lock_security_key: {
			// The security settings open here only when applyLockState returns false.
			boolean locked = LockStore
					.applyLockState(new ConfirmLauncher(this));
			if (!locked) {
				Intent intent_key = new Intent(this, SecurityPreferenceActivity.class);
				startActivityForResult(intent_key, 0);
			}
		}
			break;

		case R.id.go_lock_onekey_lockscreen_old: {

			// With the plugin installed and its device admin active, the plugin's main activity is
			// started through the admin helper; installed but not active, it is started as a
			// launcher intent; not installed, the download dialog is shown.
			if (DeviceUtil.isPackageInstalled(this.getApplicationContext(),
					"com.evrotia.goscreenlock.plugin.lockscreen")) {

				if (DeviceUtil.isAdminActive2(
						this.getApplicationContext(),
						"com.evrotia.goscreenlock.plugin.lockscreen",
						"com.evrotia.goscreenlock.plugin.lockscreen.LockScreenReceiver")) {
					DeviceUtil.startAdminComponent(
							this.getApplicationContext(),
							"com.evrotia.goscreenlock.plugin.lockscreen",
							"com.evrotia.goscreenlock.plugin.lockscreen.MainActivity");
				} else {
					Intent lockLauncher = new Intent(Intent.ACTION_MAIN);
					lockLauncher.addCategory(Intent.CATEGORY_LAUNCHER);
					ComponentName componentName = new ComponentName(
							"com.evrotia.goscreenlock.plugin.lockscreen",
							"com.evrotia.goscreenlock.plugin.lockscreen.MainActivity");
					lockLauncher.setComponent(componentName);
					startActivity(lockLauncher);
				}
			} else {
				showOneKeyDialog();

			}

			ImageView newPointImage2 = (ImageView) onekeyOldView
					.findViewById(R.id.new_setting_option_inside);
			// The new-mark for option 2 is cleared whichever path was taken, including when only
			// the download dialog appeared.
			markOptionVisited(2);
			setOptionState(newPointImage2, 2);
		}
			break;
		case R.id.go_lock_onekey_lockscreen: {
			// An installed plugin has its settings activity opened directly; otherwise the
			// download dialog is shown.
			if (DeviceUtil.isPackageInstalled(this.getApplicationContext(),
					"com.evrotia.goscreenlock.plugin.lockscreen")) {

				Intent lockLauncher = new Intent();
				lockLauncher.setAction(Intent.ACTION_VIEW);
				ComponentName componentName = new ComponentName(
						"com.evrotia.goscreenlock.plugin.lockscreen",
						"com.evrotia.goscreenlock.plugin.lockscreen.SettingActivity");
				lockLauncher.setComponent(componentName);
				startActivity(lockLauncher);
			} else {
				showOneKeyDialog();
			}

			ImageView newPointImage2 = (ImageView) onekeyView
					.findViewById(R.id.new_setting_option_inside);
			markOptionVisited(2);
			setOptionState(newPointImage2, 2);
		}
			break;
		case R.id.locker_pref_settings_key: {
			Intent intent_pref = new Intent();
			intent_pref.setClass(this, LockScreenViusalActivity.class);
			startActivity(intent_pref);
			break;
		}
		case R.id.locker_advanced_settings: {
			Intent intent_advanced = new Intent();
			intent_advanced.setClass(this, LockScreenAdvanceActivity.class);
			startActivity(intent_advanced);
			break;
		}

		case R.id.go_lock_help_key:

			// 启动快速上手
			Intent intent_help = new Intent();
			intent_help.setClass(this, QaTutorialActivity.class);
			// The launch flag is given as a raw bit value rather than a named constant.
			intent_help.setFlags(1 << 30);
			try {
				startActivity(intent_help);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();

			}
			break;
		case R.id.go_lock_about_key:
			Intent intent_about = new Intent();
			intent_about.setClass(this, LockScreenAboutActivity.class);
			startActivity(intent_about);
			break;
		case R.id.go_lock_qq_key:
			AppUtils.openUrl(getApplicationContext(),
					"http://a.wap.myapp.com/and2/s?aid=detail&appid=50801");
			break;
		default:
			break;
		}

		return nextActivity;
	}

	/**
	 * Sets the checkbox, hides the summary line when the summary is null or shows it otherwise,
	 * and sets the title; the null checks let layouts that lack one of these children still bind.
	 */
	private static void bindPreference(RelativeLayout v, String title,
			String summary, boolean checked) {
		setCheckboxState(v, checked);
		TextView interview = (TextView) v
				.findViewById(R.id.preference_summary);
		if (interview != null) {
			if (summary == null) {
				interview.setVisibility(View.GONE);
			} else {
				interview.setText(summary);
				interview.setVisibility(View.VISIBLE);
			}
		}
		interview = (TextView) v.findViewById(R.id.preference_title);
		if (interview != null) {
			interview.setText(title);
		}
	}

	/**
	 * Does nothing when the row has no checkbox image, so it can be called on any row layout.
	 */
	static void setCheckboxState(RelativeLayout v, boolean checked) {
		ImageView checkbox = (ImageView) v.findViewById(R.id.checkbox_img);
		if (checkbox != null) {
			if (checked) {
				checkbox.setImageResource(R.drawable.golocker_setting_checkbox_on);
			} else {
				checkbox.setImageResource(R.drawable.golocker_setting_checkbox_off);
			}
		}
	}

	/**
	 * Maps the stored lock type to a display name: 0 none, 1 pattern, 2 PIN, 5 gesture; any other
	 * value, for example 3, returns null, and the row then gets a null summary.
	 */
	private String lockTypeName(SharedPreferences prefs) {
		int selected = prefs.getInt(
				"pref_key_lock_type", 0);
		String type = null;
		switch (selected) {
		case 0:
			type = getString(R.string.setting_none);
			break;
		case 1:
			type = getString(R.string.setting_pattern);
			break;
		case 2:
			type = getString(R.string.setting_pin);

			break;
		case 5:
			type = getString(R.string.gesture_password);
			break;
		default:
		}
		return type;
	}

	final String emergencyUnlockName() {
		int selected = lockConfig
				.getEmergencyUnlockType();
		String type = null;

		final String[] items = getResources().getStringArray(
				R.array.go_lock_emergency_unlock_types);
		// The bounds check keeps a bad stored value from indexing past the array: with three
		// entries, types 0 to 2 give a name and 3 or -1 give null.
		if (selected < items.length && selected >= 0) {
			type = items[selected];
		}
		return type;
	}

	/**
	 * Only types 0, 1 and 2 are stored, and the summary is refreshed to match; any other value is
	 * ignored. The type is changed only in memory until onPause saves it.
	 */
	void updateEmergencyUnlockType(int type) {
		switch (type) {
		case 0:
			KeyguardSettings.getInstance().setEmergencyUnlockType(0);
			setSummary(emergencyView, emergencyUnlockName());
			break;
		case 1:
			KeyguardSettings.getInstance().setEmergencyUnlockType(1);
			setSummary(emergencyView, emergencyUnlockName());
			break;
		case 2:
			KeyguardSettings.getInstance().setEmergencyUnlockType(2);
			setSummary(emergencyView, emergencyUnlockName());
			break;
		default:
			break;
		}
	}

	/**
	 * Vibrates once for 100 ms with no delay (repeat -1 means play once), catching any Throwable
	 * so a missing or failing vibrator does not stop the dialog; the dialog then offers to
	 * download the plugin through PluginDownloadListener.
	 */
	private void showOneKeyDialog() {
		try {
			Vibrator vibrator = (Vibrator) this
					.getSystemService(Context.VIBRATOR_SERVICE);
			long[] pattern = { 0, 100 }; // off/on pattern
			vibrator.vibrate(pattern, -1);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Reuses the choiceDialog field, so it now refers to this dialog rather than any earlier
		// emergency dialog.
		choiceDialog = new CommonDialog(this);
		choiceDialog
				.setContentView(R.layout.golocker_setting_dialog_for_singleormulti_choice);
		choiceDialog.setTitle(getString(R.string.onekey_lock));
		choiceDialog.setMessage(getString(R.string.go_lock_one_key_lockscreen_tip));
		choiceDialog.setNextListener(new PluginDownloadListener(this));
		choiceDialog.setCancelListener(new DiyCancelClickListener(this));
		choiceDialog.setOnCancelListener(new DiyDialogCancelListener(this));
		choiceDialog.setCancelText(getString(R.string.cancel));
		choiceDialog.setNextText(getString(R.string.golocker_download));
		choiceDialog.show();
	}

	/**
	 * Hands the URL to GoDownloadService together with a display name; if the name resource cannot
	 * be read, the literal "Lock Screen" is sent instead.
	 */
	void startPluginDownload(String url) {
		Intent intent = new Intent();
		intent.setClass(this, GoDownloadService.class);
		String fileName = "Lock Screen";
		try {
			fileName = getResources().getString(R.string.onekey_lock);
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra("downloadFileName", fileName);
		intent.putExtra("downloadUrl", url);
		startService(intent);
	}

	@Override
	public void onBackPressed() {
		// When this screen was opened with the NO_LOCKHOME_VIEW extra set to that same text, going
		// back opens MyThemes with both guide-suppressing extras before this screen finishes.
		Intent lockHomeGuideIntent = this.getIntent();
		String lockHomeGuide = lockHomeGuideIntent
				.getStringExtra("NO_LOCKHOME_VIEW");
		if (lockHomeGuide != null
				&& lockHomeGuide.equals("NO_LOCKHOME_VIEW")) {
			Intent intent = new Intent();
			intent.putExtra("NO_GUIDE_VIEW", "NO_GUIDE_VIEW");
			intent.putExtra("NO_LOCKHOME_VIEW", "NO_LOCKHOME_VIEW");
			intent.setClass(this, MyThemes.class);
			startActivity(intent);
		}

		super.onBackPressed();
	}

	/**
	 * Greys out the status-bar row and makes it unclickable; onResume turns it back on when
	 * neither the lock type nor full-screen mode blocks it.
	 */
	private void disableStatusDown() {
		statusDownView.setEnabled(false);
		statusDownTitle.setTextColor(disabledTextColor);
	}
}
