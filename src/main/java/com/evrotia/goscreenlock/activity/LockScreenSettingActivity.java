/*
 * Builds the lock screen settings screen from a preference XML resource and keeps each widget in
 * step with the shared KeyguardSettings singleton. onCreate looks up every preference by its
 * string-resource key, seeds summaries and selected indexes from KeyguardSettings, and registers
 * this activity as click, change and shared-preference listener. User actions arrive through
 * onPreferenceClick and onPreferenceChange, which write to KeyguardSettings, call save(), or start
 * other activities whose outcome comes back through onActivityResult under request codes 1001,
 * 1002, 1003 or 1005. onResume re-reads the same values so changes made on other screens show up,
 * and onPause saves KeyguardSettings.
 */
package com.evrotia.goscreenlock.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Display;
import android.widget.Button;

import com.evrotia.goscreenlock.keyguard.AppContextHolder;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.keypadlock.ConfirmLauncher;
import com.evrotia.goscreenlock.keypadlock.LockStore;
import com.evrotia.goscreenlock.keypadlock.SecurityPreferenceActivity;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.ThemeManager;
import com.evrotia.goscreenlock.theme.mythemes.AppList;
import com.evrotia.goscreenlock.theme.mythemes.MyThemes;
import com.evrotia.goscreenlock.util.DeviceUtil;
import com.evrotia.goscreenlock.util.LauncherDownloader;

import java.io.IOException;
import java.util.ArrayList;

public class LockScreenSettingActivity extends PreferenceActivity implements
		OnSharedPreferenceChangeListener,
		OnPreferenceChangeListener,
		OnPreferenceClickListener {
	public final static Uri themeUri = Uri.parse("content://com.evrotia.goscreenlock/theme");

	/**
	 * Singleton settings object fetched in onCreate; nearly every handler and lifecycle method
	 * reads or writes it, so nothing here may run before onCreate assigns it.
	 */
	KeyguardSettings goLockSettings = null;
	//开启GO锁屏
	private CheckBoxPreference startGoLockPref = null;
	/**
	 * Each key field holds a string-resource value that the handlers compare against
	 * preference.getKey() to tell which row fired.
	 */
	private String startGoLockKey = null;
	//应用主题
	private Preference myGoLockPref = null;
	private String myGoLockKey = null;
	//背景设置
	private ListPreference backgroundPref = null;
	//退出动画设置
	ListPreference escPref = null;
	private String escKey = null;

	//紧急呼叫
	private CheckBoxPreference emergencyButtonPref = null;
	private String emergencyButtonKey = null;
	/**
	 * Created by the help click when the stored launcher version code is below 98.
	 */
	private SettingExitDialog updateDialog = null;
	LauncherDownloader utilHelper = null;
	
	//密码设置
	private Preference securityPref = null;
	private String securityKey = null;
	//Home设置
	private Preference lockHomePref = null;
	private String lockHomeKey = null;
	//设置短信标题栏
	private Preference smsPref = null;
	private String smsKey = null;
	/**
	 * Default shared preferences; fetched lazily in the SMS branch of onCreate and in
	 * onActivityResult, and always assigned before the listener is registered.
	 */
	private SharedPreferences prefs = null;
	//全屏锁屏
	private CheckBoxPreference fullScreenPref = null;
	private String fullScreenKey = null;
	//关于
	private Preference aboutPref = null;
	private String aboutKey = null;
	//帮助
	private Preference helpPref = null;
	private String helpKey = null;
	//解锁反馈
	private Preference unlockFeedbackPref = null;
	private String unlockFeedbackKey = null;
	//日期设置
	private Preference timeDatePref = null;
	private String timeDateKey = null;
	//晃动设置
	private Preference shakePref = null;
	private String shakeKey = null;
	/**
	 * Holds the most recent shake dialog; a new one is built and assigned on each shake click.
	 */
	AlertDialog shakeDialog = null;

	//声音控制
	private ListPreference musicPref = null;
	private String musicKey = null;
	//接听电话
	private CheckBoxPreference callInPref = null;
	private String callInKey = null;

	//一键锁屏
	CheckBoxPreference oneKeyLockPref = null;
	private String oneKeyLockKey = null;
	//一键锁屏快捷方式
	private Preference shortcutPref = null;
	private String shortcutKey = null;

	/**
	 * onResume reads this dialog and button; when both are set and the dialog is showing, the
	 * button is enabled only if the default home activity is not the system chooser.
	 */
	private AlertDialog resolverDialog = null;
	private Button resolverButton = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any findPreference call, otherwise the lookups below return null and the
		// casts and setters fail.
		addPreferencesFromResource(R.xml.lock_setting);
		// Return value is ignored; the call matters for its side effect of storing the installed
		// launcher's version code as escIndex.
		checkLauncherVersion(63);
		goLockSettings = KeyguardSettings.getInstance();
		startGoLockKey = getString(R.string.start_go_lock_key);
		startGoLockPref = (CheckBoxPreference)findPreference(startGoLockKey);

		myGoLockKey = getString(R.string.my_go_lock_key);
		myGoLockPref = findPreference(myGoLockKey);
		String str = goLockSettings.getThemeName();
		myGoLockPref.setSummary(str);

		backgroundPref = (ListPreference)findPreference(getString(R.string.go_lock_background_key));

		int bgIndex = goLockSettings.getBgType();
		// Resets an out-of-range stored index so setValueIndex gets a valid position; a stored 7
		// with 4 entries falls back to 0.
		if (bgIndex < 0 || bgIndex >= backgroundPref.getEntries().length){
			goLockSettings.setBgType(0);
		}
		backgroundPref.setValueIndex(goLockSettings.getBgType());
		backgroundPref.setSummary(backgroundPref.getEntry());

		escKey = getString(R.string.go_lock_esc_key);
		escPref = (ListPreference)findPreference(escKey);

		// The range check uses the stored animation value, which mapAnimationToPref then converts
		// to the list position; an invalid value is reset to 1.
		int aniValue = goLockSettings.getEscAnimation();
		if (aniValue < 0 || aniValue >= escPref.getEntries().length){
			goLockSettings.setEscAnimation(1);
			aniValue = 1;
		}
		escPref.setValueIndex(KeyguardSettings.mapAnimationToPref(aniValue));
		escPref.setSummary(escPref.getEntry());


		emergencyButtonKey = getString(R.string.start_emergency_button_key);
		emergencyButtonPref = (CheckBoxPreference)findPreference(emergencyButtonKey);
		emergencyButtonPref.setSummary(getString(R.string.start_emergency_button_summary));

		musicKey = getString(R.string.go_lock_music_control);
		musicPref = (ListPreference)findPreference(musicKey);
		// Music off shows entry 0; music on uses the stored control type as the index, matching
		// the 1 and 2 values handled in onPreferenceChange.
		if (!goLockSettings.isMusicPlay()){
			musicPref.setSummary(getString(R.string.go_lock_music_off));
			musicPref.setValueIndex(0);
		}else{
			musicPref.setSummary(getString(R.string.go_lock_music_on));
			musicPref.setValueIndex(goLockSettings.getMusicControlType());
		}
		securityKey = getString(R.string.go_lock_security_key);
		securityPref = findPreference(securityKey);
		lockHomeKey = getString(R.string.go_lock_lock_home_key);

		lockHomePref = findPreference(lockHomeKey);
		smsKey = getString(R.string.go_lock_set_sms_key);
		smsPref = findPreference(smsKey);
		
		// The SMS summary shows the system label, or the title saved under "set_sms_smstitle" by
		// the 1005 result; with nothing saved the title is empty.
		String title = "";
		if(goLockSettings.isSysSms()) {
			title = getString(R.string.go_lock_set_sms_sys);
		} else {
			if (prefs == null) {
				prefs = PreferenceManager.getDefaultSharedPreferences(
						getApplicationContext());
			}
			title = prefs.getString("set_sms_smstitle", "");
		}
		
		smsPref.setSummary(getString(R.string.go_lock_set_sms_summary, title));
		// Sync the start, theme and emergency rows; the AppContextHolder message is sent only
		// while the lock is enabled.
		refreshStartState(goLockSettings.isLockEnabled());
		if (goLockSettings.isLockEnabled()) {
			AppContextHolder.getInstance().sendMessage(0, 0, null);
		}
		fullScreenKey = getString(R.string.go_lock_full_screen_key);
		fullScreenPref = (CheckBoxPreference)findPreference(fullScreenKey);
		fullScreenPref.setChecked(goLockSettings.isFullScreen());
		callInKey = getString(R.string.go_lock_callin_view_key);
		callInPref = (CheckBoxPreference)findPreference(callInKey);
		oneKeyLockKey = getString(R.string.go_lock_onekey_lock_key);
		oneKeyLockPref = (CheckBoxPreference)findPreference(oneKeyLockKey);
		shortcutKey = getString(R.string.go_lock_send_shortcut_key);
		shortcutPref = findPreference(shortcutKey);
		aboutKey = getString(R.string.go_lock_about_key);
		aboutPref = findPreference(aboutKey);
		helpKey = getString(R.string.go_lock_help_key);
		helpPref = findPreference(helpKey);
		unlockFeedbackKey = getString(R.string.go_lock_unlock_feedback_key);
		unlockFeedbackPref = findPreference(unlockFeedbackKey);
		timeDateKey = getString(R.string.go_lock_time_date_key);
		timeDatePref = findPreference(timeDateKey);
		shakeKey = getString(R.string.go_lock_shake_key);
		shakePref = findPreference(shakeKey);	
		// Rows toggled by a click use the click listener, while list rows and the call-in and
		// one-key rows use the change listener, so their new value is available and the return
		// value decides whether it is stored.
		startGoLockPref.setOnPreferenceClickListener(this);
		myGoLockPref.setOnPreferenceClickListener(this);
		backgroundPref.setOnPreferenceChangeListener(this);
		emergencyButtonPref.setOnPreferenceClickListener(this);
		securityPref.setOnPreferenceClickListener(this);
		lockHomePref.setOnPreferenceClickListener(this);
		smsPref.setOnPreferenceClickListener(this);
		aboutPref.setOnPreferenceClickListener(this);
		helpPref.setOnPreferenceClickListener(this);
		unlockFeedbackPref.setOnPreferenceClickListener(this);
		timeDatePref.setOnPreferenceClickListener(this);
		escPref.setOnPreferenceChangeListener(this);
		fullScreenPref.setOnPreferenceClickListener(this);
		shakePref.setOnPreferenceClickListener(this);
		musicPref.setOnPreferenceChangeListener(this);
		callInPref.setOnPreferenceChangeListener(this);
		oneKeyLockPref.setOnPreferenceChangeListener(this);
		shortcutPref.setOnPreferenceClickListener(this);
		
		// Prepares LockStore with this activity ahead of the applyLockState and clearLock calls
		// made from the click and result handlers.
		LockStore.initPaths(LockScreenSettingActivity.this);
		// Assigned again unconditionally because the SMS branch above only fetches it when the
		// system SMS is not selected.
		prefs = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext());
		//set summary for security
		switch (prefs.getInt("pref_key_lock_type", 0)) {
			case 1:
					securityPref.setSummary(R.string.setting_pattern);
					break;
			case 2:
					securityPref.setSummary(R.string.setting_pin);
					break;
			case 0:
					securityPref.setSummary(R.string.setting_none);
					break;
			case 5:
					securityPref.setSummary(R.string.gesture_password);
					break;
			default:
					break;
		}
		// Lets the security summary follow lock-type changes written while the security screen is
		// open.
		prefs.registerOnSharedPreferenceChangeListener(this);		
	}

	/**
	 * Copies the enabled flag, theme name and emergency flag from KeyguardSettings into the rows;
	 * used by onCreate, the start click and onRestart.
	 */
	private void refreshStartState(boolean isStarted) {
		startGoLockPref.setChecked(isStarted);
		myGoLockPref.setSummary(goLockSettings.getThemeName());
		emergencyButtonPref.setChecked(goLockSettings.isEmergentLock());
	}
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean isChanged = false;
		if (preference == backgroundPref) {
			int bgType = Integer.parseInt(newValue.toString());
			Intent intent = null;
			// Types 0 and 1 apply immediately; type 2 opens an image picker (request 1001) and
			// type 3 opens ChooseGOLockBg (request 1003), and onActivityResult sets the type once
			// they succeed.
			switch (bgType) {
			case 0:
				KeyguardSettings.getInstance().setBgType(bgType);
				backgroundPref.setValueIndex(bgType);
				backgroundPref.setSummary(backgroundPref.getEntry());
				break;
			case 1:
				KeyguardSettings.getInstance().setBgType(bgType);
				backgroundPref.setValueIndex(bgType);
				backgroundPref.setSummary(backgroundPref.getEntry());
				break;
			case 2:
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				try {
					// A missing image picker is caught, so the choice silently leaves the
					// background unchanged.
					startActivityForResult(intent, 1001);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				intent = new Intent(this, ChooseGOLockBg.class);
				startActivityForResult(intent, 1003);
				break;
			default:
				break;
			}
		}else if(preference.getKey().equals(escKey)){
			int escType = Integer.parseInt(newValue.toString());
			// Values 0 to 6 store the animation and move the list to its mapped position; value 7
			// opens the custom multi-choice dialog without changing the stored animation here.
			switch (escType) {
			case 0:
				goLockSettings.setEscAnimation(0);
				escPref.setValueIndex(KeyguardSettings.mapAnimationToPref(escType));
				escPref.setSummary(escPref.getEntry());
				break;
			case 1:
				goLockSettings.setEscAnimation(1);
				escPref.setValueIndex(KeyguardSettings.mapAnimationToPref(escType));
				escPref.setSummary(escPref.getEntry());
				break;
			case 2:
				goLockSettings.setEscAnimation(2);
				escPref.setValueIndex(KeyguardSettings.mapAnimationToPref(escType));
				escPref.setSummary(escPref.getEntry());
				break;
			case 3:
				goLockSettings.setEscAnimation(3);
				escPref.setValueIndex(KeyguardSettings.mapAnimationToPref(escType));
				escPref.setSummary(escPref.getEntry());
				break;
			case 4:
				goLockSettings.setEscAnimation(4);
				escPref.setValueIndex(KeyguardSettings.mapAnimationToPref(escType));
				escPref.setSummary(escPref.getEntry());
				break;
			case 5:
				goLockSettings.setEscAnimation(5);
				escPref.setValueIndex(KeyguardSettings.mapAnimationToPref(escType));
				escPref.setSummary(escPref.getEntry());
				break;
			case 6:
				goLockSettings.setEscAnimation(6);
				escPref.setValueIndex(KeyguardSettings.mapAnimationToPref(escType));
				escPref.setSummary(escPref.getEntry());
				break;
			case 7:
				// Records the current animation in a package-visible field before the custom
				// dialog opens.
				escPreviousValue = goLockSettings.getEscAnimation();
				showEscDialog();
				break;
			default:
				break;
			}
			// Escape and music changes are saved at once, unlike click toggles, which rely on
			// onPause.
			try {
				goLockSettings.save(getApplicationContext());
			} catch (IOException e) {
				e.printStackTrace();
			}
			isChanged = true;
		}else if(preference.getKey().equals(musicKey)){
			int musicType = Integer.parseInt(newValue.toString());
			// Values 1 and 2 switch playback and the volume lock on and record the control type; 0
			// switches both off and keeps the previous control type, which onCreate and onResume
			// ignore while music is off.
			switch (musicType) {
			case 1:
				goLockSettings.setMusicPlay(true);
				goLockSettings.setVolumeLock(true);
				musicPref.setSummary(getString(R.string.go_lock_music_on));
				goLockSettings.setMusicControlType(1);
				break;
			case 2:
				goLockSettings.setMusicPlay(true);
				goLockSettings.setVolumeLock(true);
				musicPref.setSummary(getString(R.string.go_lock_music_on));
				goLockSettings.setMusicControlType(2);
				break;
			case 0:
				goLockSettings.setMusicPlay(false);
				goLockSettings.setVolumeLock(false);
				musicPref.setSummary(getString(R.string.go_lock_music_off));
				break;
			default:
				break;
			}
			try {
				goLockSettings.save(getApplicationContext());
			} catch (IOException e) {
				e.printStackTrace();
			}
			isChanged = true;
		}else if(preference.getKey().equals(callInKey)){
	        boolean isOpened = Boolean.parseBoolean(newValue.toString());
	        // Enabling while the lock is off does nothing but still returns true, so the checkbox
	        // becomes checked without starting the listener.
	        if(isOpened && KeyguardSettings.getInstance().isLockEnabled()){
	        	new AlertDialog.Builder(this)
		         .setMessage(R.string.callin_info)
		         .setPositiveButton(R.string.ok, null)
		         .show();
	        	 //启动监听
					DeviceUtil.startCallListener(this);
	        }else if (!isOpened) {
				//关闭监听
	        	DeviceUtil.stopCallInService(getApplicationContext());
			}
	        isChanged = true;
		}else if(preference.getKey().equals(oneKeyLockKey)){
			boolean isOpened = Boolean.parseBoolean(newValue.toString());
			if(isOpened) {				
		       	 try{
		         	//获得系统振动
		         	Vibrator mVibrator = (Vibrator) getSystemService (Context.VIBRATOR_SERVICE);
		         	// Pattern {0,100} means no delay then 100 ms of vibration, and -1 means no
		         	// repeat; any Throwable is caught so a missing vibrator cannot stop the dialog
		         	// from showing.
		         	mVibrator.vibrate(new long[]{0,100}, -1);
		         	}catch(Throwable t){
		         		t.printStackTrace();
		         	}
			       
				// The dialog's buttons and cancel listener receive this activity; onResume later
				// resets the checkbox from the actual device-admin state.
				new AlertDialog.Builder(this)
				.setMessage(R.string.onekey_lock_tip1)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(R.string.ok, new LockScreenSettingOneKeyListener(this))				
				.setNegativeButton(R.string.cancel,new LockScreenSettingUncheckListener(this))
	        	.setOnCancelListener(new LockScreenSettingUncheckCancelListener(this))
	        	.show();				
			} else {				
			    // Turning the option off removes the device admin and disables the shortcut row,
			    // which onResume re-checks from the device-admin state.
			    DeviceUtil.removeDeviceAdmin(this);				
				shortcutPref.setEnabled(false);
			}
	        isChanged = true;	        
		}		
		return isChanged;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode, so any child returning 102 clears the lock and
		// any returning 103 reopens the security screen with request 0.
		switch(resultCode)  {
    	case 102: {
    			LockStore.clearLock();
    			break;
    		}
    	case 103: {
    			startActivityForResult(new Intent(
        				LockScreenSettingActivity.this,
        				SecurityPreferenceActivity.class),
        				0);
    			break;
    		}
		}
		//选择图片
        if (requestCode == 1001 && resultCode == RESULT_OK) {     
            Intent intent = null;
            if (data == null) {
                intent = null;
            } else {
                Display display = getWindowManager().getDefaultDisplay();
                int w = display.getWidth();
                int h = display.getHeight();
                // Swaps sides to portrait so the crop matches a vertical screen; a 1280x720
                // display gives w=720, h=1280 and aspect 0.5625.
                if (w > h) {
                    int temp = w;
                    w = h;
                    h = temp;
                }                        
                float outputAspectRatio = ((float) w / (float) h);
                intent = new Intent(this, CropImageActivity.class);
                intent.setData(data.getData());
                intent.putExtra("output", CustomBackground.CROP_OUTPUT);
                intent.putExtra("outputFormat", "PNG");
                intent.putExtra("scale", true);                
                intent.putExtra("aspectX", outputAspectRatio);
                intent.putExtra("outputX", w);
                intent.putExtra("outputY", h);
                
                intent.putExtra("arrowHorizontal", R.drawable.camera_crop_width);
                intent.putExtra("arrowVertical", R.drawable.camera_crop_height);  
            }
            if (intent != null) {
                startActivityForResult(intent, 1002);
            }
        }
        //设置背景
        else if (requestCode == 1002 && resultCode == RESULT_OK) {
        	int bgType = 2;
        	KeyguardSettings.getInstance().setBgType(bgType);
        	backgroundPref.setValueIndex(bgType);
			backgroundPref.setSummary(backgroundPref.getEntry());
        }
        else if (requestCode == 1003 && resultCode == RESULT_OK) {        	
        	int bgType = 3;
        	KeyguardSettings.getInstance().setBgType(bgType);
        	backgroundPref.setValueIndex(bgType);
			backgroundPref.setSummary(backgroundPref.getEntry());
        }
        //short message here
		else if (requestCode == 1005 && resultCode == RESULT_OK){
			// Turning off the system SMS makes onCreate show the stored title instead of the
			// system label.
			KeyguardSettings.getInstance().disableSysSms();
			PackageManager pm = this.getPackageManager();
			// The chosen app comes back as a ResolveInfo extra; its label, activity class name and
			// package name are stored under the three set_sms keys.
			ResolveInfo resInfo = data
					.getParcelableExtra("intent_resolveInfo");
			String title = resInfo.loadLabel(pm).toString();
			String componetName = resInfo.activityInfo.name;
			String pkgName = resInfo.activityInfo.applicationInfo.packageName;
			if (prefs == null) {
				prefs = PreferenceManager.getDefaultSharedPreferences(
						getApplicationContext());
			}
					
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("set_sms_smstitle", title);
			editor.putString("set_sms_classname", componetName);
			editor.putString("set_sms_pkgname", pkgName);
			// commit writes synchronously, so the stored title is in place before the screen is
			// next created.
			editor.commit();
			// An empty label leaves the summary unchanged, though the empty title is still stored.
			if (!title.equals("")){
				if (smsPref != null)
					smsPref.setSummary(getString(R.string.go_lock_set_sms_summary, title));
			}
					
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		boolean isClicked = true;
		if (preference.getKey().equals(startGoLockKey)) {
			// These toggles change KeyguardSettings only in memory; onPause saves them.
			if (!goLockSettings.isLockEnabled()) {
				goLockSettings.setLockEnabled(true);
			}else {
				goLockSettings.setLockEnabled(false);
			}
			refreshStartState(goLockSettings.isLockEnabled());
		}else if(preference.getKey().equals(emergencyButtonKey)){
			if (!goLockSettings.isEmergentLock()) {
				goLockSettings.setEmergentLock(true);
			}else {
				goLockSettings.setEmergentLock(false);
			}
		}else if (preference.getKey().equals(myGoLockKey)) {
			Intent intent;
			// The visible frame's top is taken as the status bar height and stored in
			// ScanState.index, with negative values stored as 0.
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;
			com.evrotia.goscreenlock.theme.themescan.ScanState.index = statusBarHeight >= 0 ? statusBarHeight : 0;
			//对使用老的mythemes包情况进行处理
			if (isOutdatedPackage(this, "com.gau.go.launcherex")) {
				intent = new Intent();
				intent.putExtra("NO_GUIDE_VIEW",
						"NO_GUIDE_VIEW");
				intent.setClass(LockScreenSettingActivity.this, MyThemes.class);
				startActivity(intent);
			} else {
				intent = new Intent(
						"com.gau.go.launcherex.MyThemes");
				intent.putExtra("entrance",
						3);				
				try {
					startActivity(intent);
					this.finish();
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				//finish SettingActivity
				this.finish();
			}
		}else if(preference.getKey().equals(securityKey)){
			// When applyLockState returns false, the security screen opens directly with request
			// 0; when it returns true, nothing is started here.
			boolean isMask = LockStore
					.applyLockState(new ConfirmLauncher(this));
			if (!isMask) {
				startActivityForResult(new Intent(
						LockScreenSettingActivity.this,
						SecurityPreferenceActivity.class),
						0);
			}
		}else if(preference.getKey().equals(lockHomeKey)){
			Intent intent = new Intent(this, LockScreenLockHomeActivity.class);
			//启动Home锁屏界面
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}else if(preference.getKey().equals(smsKey)){
			Intent intent = new Intent(LockScreenSettingActivity.this,
					AppList.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isfiltersms", true);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1005);
			// Returning false here and for the shortcut row marks the click as not consumed.
			isClicked = false;
		}else if (preference.getKey().equals(fullScreenKey)) {
			if (!goLockSettings.isFullScreen()) {
				//全屏
				goLockSettings.setFullScreen(true);
			}else {
				//非全屏
				goLockSettings.setFullScreen(false);
			}
			// Toggling full screen also broadcasts the close action.
			sendBroadcast(new Intent("com.evrotia.goscreenlock.close"));
		}else if (preference.getKey().equals(aboutKey)) {
			Intent intent = new Intent();
			intent.setClass(LockScreenSettingActivity.this, LockScreenAboutActivity.class);
			startActivity(intent);
		}else if (preference.getKey().equals(helpKey)) {
			// Without the launcher a local tutorial opens; NO_HISTORY keeps it off the back stack.
			if (!DeviceUtil.detectGoLauncher(this)) {
				Intent intent = new Intent();
				intent.setClass(LockScreenSettingActivity.this, QaTutorialActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}else {
				// A negative escIndex means no launcher version code has been stored yet, so it is
				// looked up before the comparison.
				if (goLockSettings.getEscIndex() < 0) {
					checkLauncherVersion(98);
				}
				// escIndex holds the launcher version code here; below 98 the user gets an update
				// dialog, otherwise the launcher's help opens on tab 2.
				if (goLockSettings.getEscIndex() < 98) {
					//提示用户下载最新launcher版本
					updateDialog = new SettingExitDialog(this,
							this);
					updateDialog.setTitle(R.string.app_name);
					updateDialog
							.setMessage(getString(R.string.go_lock_update_golauncer));
					updateDialog.setButton(
							AlertDialog.BUTTON_POSITIVE,
							getString(R.string.down),
							new LockScreenSettingProgressListener(this));
					updateDialog.show();
				}else {
					Intent intent = new Intent("com.evrotia.ggheart.apps.desks.START_HELP");
					intent.putExtra("tab", 2);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}else if (preference.getKey().equals(unlockFeedbackKey)) {
			Intent intent = new Intent();
			intent.setClass(LockScreenSettingActivity.this, LockScreenFeedbackActivity.class);
			startActivity(intent);
		}
		else if (preference.getKey().equals(timeDateKey)) {
			Intent intent = new Intent();
			intent.setClass(LockScreenSettingActivity.this, LockScreenDateActivity.class);
			startActivity(intent);
		}
		else if (preference.getKey().equals(shakeKey)) {
			String setStop = getString(R.string.go_lock_shake_setting_stop);
			String setStart = getString(R.string.go_lock_shake_setting_start);
			// Index 0 is the stop option and index 1 the start option, so the current shake
			// setting picks the preselected row.
			String[] selectGird = {setStop, setStart};
			int selectIndex = 0;
			if (KeyguardSettings.getInstance().isShakeUnlock()) {
				selectIndex = 1;
			}
			shakeDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.go_lock_shake))
					.setSingleChoiceItems(selectGird, selectIndex,new LockScreenSettingShakeListener(this))
					.setNegativeButton(getString(R.string.go_lock_shake_back), null)
					.show();
		}
		//一键锁屏快捷方式
		else if(preference.getKey().equals(shortcutKey)){
			DeviceUtil.installOneKeyLockShortcut(this);
			isClicked = false;
		}
		else{
			isClicked = false;
		}
		return isClicked;
	}
	@Override
	protected void onPause() {
		// Persists every change made through KeyguardSettings, including the toggles from
		// onPreferenceClick, which do not call save() themselves.
		try {
			goLockSettings.save(getApplicationContext());
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The theme name is recomputed on each resume: the "default" selection uses the built-in
		// name resource, and any other selection is looked up through ThemeManager.
		if (goLockSettings.getThemeSelect().equals("default")) {
			goLockSettings.setThemeName(getApplication().getResources().getString(R.string.default_theme_name));
		}else {
			String tempThemeName = ThemeManager.getThemeName(getApplicationContext(),goLockSettings.getThemeSelect());
			goLockSettings.setThemeName(tempThemeName);
		}
		myGoLockPref.setSummary(goLockSettings.getThemeName());
		emergencyButtonPref.setSummary(getString(R.string.start_emergency_button_summary));
		if (resolverDialog != null && resolverButton != null) {
			if(resolverDialog.isShowing()){
				PackageManager pm = getPackageManager();
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_HOME);
				ResolveInfo resolved = pm.resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);
				if (resolved.activityInfo.name.equals("com.android.internal.app.ResolverActivity")) {
					resolverButton.setEnabled(false);
		        } else {
		        	resolverButton.setEnabled(true);
		        }
			}
		}
		// Same clamp as in onCreate, since the stored background type may have changed while this
		// screen was hidden.
		int bgIndex = goLockSettings.getBgType();
		if (bgIndex < 0 || bgIndex >= backgroundPref.getEntries().length){
			goLockSettings.setBgType(0);
		}
		backgroundPref.setValueIndex(goLockSettings.getBgType());
		backgroundPref.setSummary(backgroundPref.getEntry());
		
		// When the selected theme is reported as enabled, the music row is disabled and its value
		// left untouched; otherwise it is re-synced as in onCreate.
		if(DeviceUtil.isThemeEnabled(getApplicationContext(), KeyguardSettings.getInstance().getThemeSelect())){
			musicPref.setEnabled(false);
			musicPref.setSummary(getString(R.string.go_lock_music_disable));
		}else{
			musicPref.setEnabled(true);
			if (!goLockSettings.isMusicPlay()){
				musicPref.setSummary(getString(R.string.go_lock_music_off));
				musicPref.setValueIndex(0);
			}else{
				musicPref.setSummary(getString(R.string.go_lock_music_on));
				musicPref.setValueIndex(goLockSettings.getMusicControlType());
			}
		}
		// The one-key checkbox and shortcut row follow the real device-admin state, which the
		// one-key dialog's outcome may have changed.
		if(DeviceUtil.isDeviceAdminActive(this)){
			oneKeyLockPref.setChecked(true);
			shortcutPref.setEnabled(true);
		}else{
			oneKeyLockPref.setChecked(false);
			shortcutPref.setEnabled(false);
		}
		super.onResume();
	}

	@Override
	protected void onRestart() {
		if (goLockSettings != null) {
			// Re-syncs the start row on return, since other screens may have toggled the lock.
			startGoLockPref.setChecked(goLockSettings.isLockEnabled());
			refreshStartState(goLockSettings.isLockEnabled());
		}
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	/**
	 * Returns true when the launcher is installed with a version code below bottom, and stores
	 * that version code as escIndex; if the package is missing or bottom is negative it returns
	 * false and leaves escIndex unchanged. For example, version 90 with bottom 98 stores 90 and
	 * returns true.
	 */
	private boolean checkLauncherVersion(int bottom){
		int currentVersion = -1;
		if (getApplicationContext() == null || "".equals("com.gau.go.launcherex") || bottom < 0) {
			
		}else {
			PackageManager pm =getApplicationContext()
					.getPackageManager();
			if ( pm == null) {
				
			}else {
				 PackageInfo mPackageInfo;
				try {
					mPackageInfo = pm.getPackageInfo("com.gau.go.launcherex", 0);
					if (!(mPackageInfo == null)) {
						currentVersion = mPackageInfo.versionCode;
						KeyguardSettings.getInstance().setEscIndex(currentVersion);
						return currentVersion < bottom;
					}
				} catch (PackageManager.NameNotFoundException e) {
				}
			 }
		}
		return false;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only lock-type changes update a row; every other key is ignored.
		if (key.equals("pref_key_lock_type")) {
			switch (sharedPreferences.getInt("pref_key_lock_type", 0)) {
			case 1:
					securityPref.setSummary(R.string.setting_pattern);
					break;
			case 2:
					securityPref.setSummary(R.string.setting_pin);
					break;
			case 0:
					securityPref.setSummary(R.string.setting_none);
					break;
			case 5:
					securityPref.setSummary(getString(R.string.gesture_password));
					break;
			default:
					break;
			}
		}
	}
	/**
	 * Starts at 1, the same animation onCreate falls back to.
	 */
	int escPreviousValue = 1;
	private void showEscDialog(){
		String[] escDiy = getResources().getStringArray(R.array.go_lock_esc_array);
		// The dialog lists entries 1 to length-3, dropping the first and last two; a 10-entry
		// array gives 7 items taken from positions 1 to 7.
		String[] escArray = new String[escDiy.length-3];
		boolean[] escDiyChoice = new boolean[escDiy.length-3];
		
		for (int i = 0; i < escDiy.length-3; i++) {
			escArray[i] = escDiy[i+1];
			escDiyChoice[i] = false;
		}
		
		ArrayList<Integer> escDiyRandomList = KeyguardSettings.getInstance().getEscDiyRandomList();
		for (int i = 0; i < escDiyRandomList.size(); i++) {
			// Each stored random animation is mapped to its list position, then shifted down by
			// one because entry 0 is not shown; a mapped position of 3 checks item 2.
			int tmpValue = KeyguardSettings.mapAnimationToPref(escDiyRandomList.get(i));
			escDiyChoice[tmpValue-1] = true;
		}
		AlertDialog ringDialog = new AlertDialog.Builder(this)
		.setTitle(R.string.go_lock_esc_diy)
		.setMultiChoiceItems(escArray, escDiyChoice, 
					new LockScreenSettingMultiChoiceListener(this,escDiyChoice))
		.setPositiveButton(R.string.ok, 
					new LockScreenSettingRingConfirmListener(this,escDiyChoice))
		.setNeutralButton(R.string.cancel, new LockScreenSettingCancelValueListener(this))
		.setOnCancelListener(new LockScreenSettingCancelListener(this))
		.create();
		ringDialog.setInverseBackgroundForced(true);
		ringDialog.show();
	}
	
    /**
     * Same lookup as checkLauncherVersion but for the given package with a fixed bound: it stores
     * the version code as escIndex and returns true when that code is below 111. A version of 105
     * returns true; a missing package, null or empty name returns false.
     */
    public static boolean isOutdatedPackage(Context context, String bottomPackageName) {
		int currentVersion = -1;
		if (context.getApplicationContext() == null || bottomPackageName == null || "".equals(bottomPackageName)) {
			
		}else {
			PackageManager pm =context.getApplicationContext()
					.getPackageManager();
			if ( pm == null) {
				
			}else {
				 PackageInfo mPackageInfo;
				try {
					mPackageInfo = pm.getPackageInfo(bottomPackageName, 0);
					if (!(mPackageInfo == null)) {
						currentVersion = mPackageInfo.versionCode;
						KeyguardSettings.getInstance().setEscIndex(
								currentVersion);
						return 111 > currentVersion;
					}
				} catch (PackageManager.NameNotFoundException e) {

				}
			 }
		}
		return false;
	}	
}
