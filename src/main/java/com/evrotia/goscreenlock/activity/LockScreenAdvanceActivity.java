/*
 * Shows the advanced settings screen: one row per option (incoming call view, system lock, inside
 * music control, shake unlock, SMS app and delay-unlock whitelist), each wired to one shared click
 * listener. handleItemClick maps the clicked row's id to its action, usually starting another
 * settings activity; the SMS row instead opens a dialog listing installed messaging apps, and
 * onSmsAppSelected stores the pick in default shared preferences. onResume refreshes the music and
 * shake rows from KeyguardSettings, which onPause saves. The static helpers fill in a row's title,
 * summary and checkbox image by looking up fixed child ids inside the row.
 */
package com.evrotia.goscreenlock.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.keypadlock.LockStore;
import com.evrotia.goscreenlock.keypadlock.SecurityPreferenceActivity;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.setting.DelayUnlockWhiteList;
import com.evrotia.goscreenlock.theme.mythemes.MyThemes;
import com.evrotia.goscreenlock.util.AppListAdapter;
import com.evrotia.goscreenlock.util.CheckBoxListAdapter;
import com.evrotia.goscreenlock.util.CommonDialog;
import com.evrotia.goscreenlock.util.DeviceUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

public class LockScreenAdvanceActivity extends NewSighManagerActivity {
	/**
	 * Shared settings singleton, read for row states and written back in onPause.
	 */
	private KeyguardSettings keyguardSettings = null;

	private LinearLayout callInViewLayout = null; // Incoming call preference options
	private RelativeLayout shakeLayout = null; // shake
	LinearLayout smsLayout = null; // SMS Option
	private LinearLayout musicLayout = null;
	private LinearLayout whitelistLayout = null;
	private LinearLayout systemLockLayout = null; // Password processing option in the system
	SharedPreferences preferences = null;
	/**
	 * SMS choice dialog and its list adapter are rebuilt on each click of the SMS row and kept
	 * here for the listeners.
	 */
	CheckBoxListAdapter smsDialogHolder = null;
	// SMS Related Settings dialog
	CommonDialog smsDialog = null;
	// SMS Application List
	AppListAdapter smsAdapter = null;

	private View.OnClickListener clickListener = new LockScreenAdvanceClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.golocker_advance_setting);

		// init global variables
		keyguardSettings = KeyguardSettings.getInstance();
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		LinearLayout visualRling = (LinearLayout) findViewById(R.id.go_lock_visual_title);
		TextView textView = (TextView) visualRling.findViewById(R.id.go_lock_back_tile_text);
		textView.setText(R.string.advanced_setting);
		
		callInViewLayout = (LinearLayout) findViewById(R.id.go_lock_callin_view_key);
		systemLockLayout = (LinearLayout) findViewById(R.id.go_lock_system_lock_key);
		
		// On SDK level 14 and below the system lock row is hidden and option 5 is marked visited;
		// the same number 5 drives that row's icon below and its click handler.
		if(android.os.Build.VERSION.SDK_INT <= 14 ) {
			systemLockLayout.setVisibility(View.GONE);
			markOptionVisited(5);
		}
		callInViewLayout.setOnClickListener(clickListener);
		callInViewLayout.setOnClickListener(clickListener);
		String callInInfo = null;
		if (preferences.getBoolean(getString(R.string.go_lock_callin_view_key), false)) {
			callInInfo = getString(R.string.callin_info) ;
		}
		// The summary is shown only when the incoming call view preference is on; a null summary
		// hides it and centres the title.
		setTitleAndSummary(callInViewLayout, getString(R.string.callin_title),callInInfo);
		
		systemLockLayout.setOnClickListener(clickListener);
		setTitleAndSummary(systemLockLayout, getString(R.string.go_lock_system_lock_disable_title), getString(R.string.go_lock_system_lock_disable_summery));
		ImageView image = (ImageView)systemLockLayout.findViewById(R.id.new_setting_option_inside);
		setOptionState(image, 5);

		// Inside music control

		musicLayout = (LinearLayout) findViewById(R.id.go_lock_music_control);
		musicLayout.setOnClickListener(clickListener);

		if (!keyguardSettings.isMusicPlay()) {
			setTitleAndSummary(musicLayout, this.getString(R.string.go_lock_music),
					getString(R.string.go_lock_music_off));
		} else {
			setTitleAndSummary(musicLayout, this.getString(R.string.go_lock_music),
					getString(R.string.go_lock_music_on));
		}

		// Shaking options
		shakeLayout = (RelativeLayout) findViewById(R.id.go_lock_shake_key);
		shakeLayout.setOnClickListener(clickListener);
		
		// Filled in inline because this row is a RelativeLayout, which setTitleAndSummary does not
		// accept.
		RelativeLayout item = shakeLayout;
		String titleString = getString(R.string.go_lock_shake);
		String summary = getString(R.string.go_lock_shake_setting_stop);
		boolean flag = keyguardSettings.isShakeUnlock();
		setCheckboxState(item, flag);
		setSummaryText(item, summary);
		TextView title = (TextView) item.findViewById(R.id.preference_title);
		if (title != null) {
			title.setText(titleString);
		}

		smsLayout = (LinearLayout) findViewById(R.id.go_lock_set_sms_key);
		smsLayout.setOnClickListener(clickListener);
		String sms = null;
		// With the system SMS app in use, its label is shown; otherwise the stored title of the
		// chosen app, or an empty string if none was stored.
		if (keyguardSettings.isSysSms()) {
			sms = getString(R.string.go_lock_set_sms_sys);
		} else {
			if (preferences == null) {
				preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			}
			sms = preferences.getString("set_sms_smstitle", "");
		}
		setTitleAndSummary(smsLayout, this.getString(R.string.go_lock_set_sms),
				getString(R.string.go_lock_set_sms_summary, sms));

		whitelistLayout = (LinearLayout) findViewById(R.id.delay_unlock_whitelist_key);
		whitelistLayout.setOnClickListener(clickListener);
		setTitleAndSummary(whitelistLayout, this.getString(R.string.delay_unlock_whitelist_title),
				getString(R.string.delay_unlock_whitelist_desc));
		ImageView imageW = (ImageView)whitelistLayout.findViewById(R.id.new_setting_option_inside);
		// Option 3 is the whitelist row's number, the same one marked visited when that row is
		// clicked.
		setOptionState(imageW, 3);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume because the music and shake settings can change in the
		// activities this screen starts.
		if (!keyguardSettings.isMusicPlay()) {
			setTitleAndSummary(musicLayout, this.getString(R.string.go_lock_music),
					getString(R.string.go_lock_music_off));
		} else {
			setTitleAndSummary(musicLayout, this.getString(R.string.go_lock_music),
					getString(R.string.go_lock_music_on));
		}

		setCheckboxState(shakeLayout, keyguardSettings.isShakeUnlock());
		if (keyguardSettings.isShakeUnlock()) {
			// "#.##" keeps up to two decimals and drops trailing zeros: 1.5 shows as 1.5, 2.456 as
			// 2.46 and 3.0 as 3. When shake is off, the summary keeps its previous text.
			DecimalFormat shakeDatafmt = new DecimalFormat("#.##");
			setSummaryText(shakeLayout, getString(R.string.go_lock_shake_current_effort)
				+ shakeDatafmt.format(keyguardSettings.getShakeEffort()));
		}

		// if current theme is not the default theme then disable the inside
		// music control
		try {
			// The music row is disabled when a theme other than "default" is selected and
			// DeviceUtil reports it enabled; any exception during the check also disables it.
			if (!keyguardSettings.getThemeSelect().equals("default")
					&& DeviceUtil.isThemeEnabled(getApplicationContext(), KeyguardSettings.getInstance()
							.getThemeSelect())) {
				musicLayout.setEnabled(false);

				setItemDisabled(musicLayout, this.getString(R.string.go_lock_music_disable));
			} else {
				musicLayout.setEnabled(true);
				String summary;
				if (!keyguardSettings.isMusicPlay()) {
					summary = this.getString(R.string.go_lock_music_off);
				} else {
					summary = this.getString(R.string.go_lock_music_on);
				}
				setItemEnabled(musicLayout, summary);

			}
		} catch (Exception e) {
			e.printStackTrace();
			musicLayout.setEnabled(false);
			setItemDisabled(musicLayout, this.getString(R.string.go_lock_music_disable));
		}
	}

	@Override
	protected void onPause() {
		try {
			// Persists changes made on this screen and on the screens it starts; a failed save is
			// only printed and pausing continues.
			keyguardSettings.save(getApplicationContext());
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
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Dispatches on the result code for every request code: 102 clears the stored lock, 103
		// opens SecurityPreferenceActivity.
		switch (resultCode) {
			case 102:
				LockStore.clearLock();
				break;
			case 103:
				Intent intent = new Intent(this, SecurityPreferenceActivity.class);
				startActivityForResult(intent, 0);
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// ===================================================
	boolean handleItemClick(View v) {
		// Row ids are the only routing key; the method returns true for every view, matched or
		// not.
		switch (v.getId()) {
			case R.id.go_lock_callin_view_key:
					Intent intent = new Intent();
					intent.setClass(this, LockScreenCallInActivity.class);
					startActivity(intent);
				break;
			case R.id.go_lock_system_lock_key:
				ImageView imageView = (ImageView)systemLockLayout.findViewById(R.id.new_setting_option_inside);
				// The row is marked visited and its icon refreshed before the system password
				// screen is launched.
				markOptionVisited(5);
				setOptionState(imageView, 5);
				Intent intentSystem = new Intent("android.app.action.SET_NEW_PASSWORD");
				startActivity(intentSystem);
				break;
			case R.id.go_lock_shake_key:
				// Shake off: opens the shake setup screen. Shake on: turns it off directly and
				// resets the checkbox and summary.
				if (!keyguardSettings.isShakeUnlock()) {
					Intent shakeintent = new Intent();
					shakeintent.setClass(this, LockScreenShakeActivity.class);
					startActivity(shakeintent);
				} else {
					keyguardSettings.setShakeUnlock(getApplicationContext(), false);
					setCheckboxState(shakeLayout, false);
					setSummaryText(shakeLayout, getString(R.string.go_lock_shake_setting_stop));
				}

				break;
				
			case R.id.delay_unlock_whitelist_key:
				Intent whilteListIntent = new Intent();
				whilteListIntent.setClass(this, DelayUnlockWhiteList.class);
				startActivity(whilteListIntent);
				ImageView whitelistImageView = (ImageView)whitelistLayout.findViewById(R.id.new_setting_option_inside);
				markOptionVisited(3);
				setOptionState(whitelistImageView, 3);
				break;
				
			case R.id.go_lock_music_control:
				// A missing music activity is only printed, so the click is silently ignored.
				try {
				
					Intent i = new Intent(this, LockScreenMusicActivity.class);
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				break;
			case R.id.go_lock_set_sms_key:
				smsDialog = new CommonDialog(this);
				smsDialog
						.setContentView(R.layout.golocker_setting_dialog_for_singleormulti_choice);
				smsDialog.setTitle(this.getString(R.string.go_lock_set_sms));
				smsDialog.hideMessage();
				// Hides the dialog's next button, leaving the list as the only control.
				smsDialog.findViewById(R.id.next).setVisibility(View.GONE);
				LockScreenAdvanceDismissListener dismissListener = new LockScreenAdvanceDismissListener(
						this);

				smsDialog.setCancelListener(dismissListener);

				ListView lv_sms = (ListView) smsDialog.findViewById(R.id.list_view);

				smsAdapter = new AppListAdapter(this);
				smsAdapter.setItems(querySmsApps());
				LockScreenAdvanceItemClickListener listener = new LockScreenAdvanceItemClickListener(
						this);

				// Preselects the package saved by onSmsAppSelected; an empty string when no app
				// was stored.
				smsAdapter.selectedPackage = preferences.getString("set_sms_pkgname", "");
				smsAdapter.setClickListener(listener);
				lv_sms.setAdapter(smsAdapter);
				lv_sms.setCacheColorHint(0);
				smsDialog.show();
				break;
		}

		return true;
	}

	/**
	 * Rows without a checkbox image are left unchanged.
	 */
	private static void setCheckboxState(RelativeLayout rowLayout, boolean isSelected) {
		ImageView view = (ImageView) rowLayout.findViewById(R.id.checkbox_img);

		if (view != null) {
			int resId;
			if (isSelected) {
				resId = R.drawable.golocker_setting_checkbox_on;
			} else {
				resId = R.drawable.golocker_setting_checkbox_off;
			}
			view.setImageResource(resId);
		}
	}

	/**
	 * A null summary hides the summary view; any other text is set and the view made visible
	 * again.
	 */
	private static void setSummaryText(RelativeLayout rowLayout, String summaryText) {
		TextView tv_summary = (TextView) rowLayout.findViewById(R.id.preference_summary);

		if (tv_summary != null) {
			if (summaryText == null) {
				tv_summary.setVisibility(View.GONE);
			} else {
				tv_summary.setText(summaryText);
				tv_summary.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * For LinearLayout rows: a null summary hides the view, while other text only replaces it and
	 * does not change visibility.
	 */
	private static void setSummaryText(LinearLayout rowLayout, String summaryText) {
		TextView tv_summary = (TextView) rowLayout.findViewById(R.id.preference_summary);

		if (tv_summary != null) {
			if (summaryText == null) {
				tv_summary.setVisibility(View.GONE);
			} else {
				tv_summary.setText(summaryText);
			}
		}
	}

	/**
	 * Needs the title view to sit in a RelativeLayout, since its layout params are cast to
	 * RelativeLayout.LayoutParams when the summary is null.
	 */
	private static void setTitleAndSummary(LinearLayout rowLayout, String titleStr,
			String summaryText) {
		setSummaryText(rowLayout, summaryText);
		TextView tv_title = (TextView) rowLayout.findViewById(R.id.preference_title);
		if (tv_title != null) {
			tv_title.setText(titleStr);
		}
		if( summaryText == null) {
			 RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_title.getLayoutParams();
	         // The value -1 equals RelativeLayout.TRUE, so the title is centred vertically in
	         // place of the hidden summary.
	         params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
	         tv_title.setLayoutParams(params);
			
		} 
	}

	/**
	 * Makes the row unclickable, swaps its icon to the off image and greys the title;
	 * setItemEnabled reverses each of these.
	 */
	private void setItemDisabled(LinearLayout rowLayout, String summaryText) {
		rowLayout.setClickable(false);
		ImageView cbox = (ImageView) rowLayout.findViewById(R.id.checkbox_img);
		if (cbox != null) {
			cbox.setImageResource(R.drawable.list_preference_off);
		}
		setSummaryText(rowLayout, summaryText);

		TextView tv_title = (TextView) rowLayout.findViewById(R.id.preference_title);

		if (tv_title != null) {
			tv_title.setTextColor(getResources().getColor(R.color.title_disable));
		}
	}

	private void setItemEnabled(LinearLayout rowLayout, String summaryText) {
		rowLayout.setClickable(true);
		ImageView cbox = (ImageView) rowLayout.findViewById(R.id.checkbox_img);
		if (cbox != null) {
			cbox.setImageResource(R.drawable.list_preference_on);
		}
		setSummaryText(rowLayout, summaryText);

		TextView tv_title = (TextView) rowLayout.findViewById(R.id.preference_title);

		if (tv_title != null) {
			tv_title.setTextColor(getResources().getColor(R.color.title_enable));
		}
	}

	// stores the chosen SMS application and shows it in the SMS option
	void onSmsAppSelected(ResolveInfo info) {
		// Choosing an app turns off the system SMS setting so the stored app is used from then on.
		KeyguardSettings.getInstance().disableSysSms();
		String smsTitle = info.loadLabel(getPackageManager()).toString();
		String className = info.activityInfo.name;
		String packageName = info.activityInfo.applicationInfo.packageName;
		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		}
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("set_sms_smstitle", smsTitle);
		editor.putString("set_sms_classname", className);
		editor.putString("set_sms_pkgname", packageName);
		// commit writes synchronously, so the stored package is already in place when the SMS
		// dialog next reads it.
		editor.commit();
		// The summary is updated only for a non-empty label and once the SMS row exists.
		if (!smsTitle.equals("") && smsLayout != null) {
			setSummaryText(smsLayout, getString(R.string.go_lock_set_sms_summary, smsTitle));
		}
	}

	private List<ResolveInfo> querySmsApps() {
		Intent mmsIntent = new Intent(Intent.ACTION_MAIN);
		// Finds activities that handle ACTION_MAIN with the MMS list type.
		mmsIntent.setType("vnd.android.cursor.dir/mms");
		List<ResolveInfo> list = null;
		try {
			list = getPackageManager().queryIntentActivities(mmsIntent, 0);
		} catch (java.lang.OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}
	
	@Override
	public void onBackPressed() {
		String type = getIntent().getStringExtra("NO_LOCKHOME_VIEW");
		// When launched with the NO_LOCKHOME_VIEW extra, back first opens MyThemes with both
		// flags, then finishes this screen as usual.
		if (type != null && type.equals("NO_LOCKHOME_VIEW")) {
			Intent intent = new Intent();
			intent.putExtra("NO_GUIDE_VIEW", "NO_GUIDE_VIEW");
			intent.putExtra("NO_LOCKHOME_VIEW", "NO_LOCKHOME_VIEW");
			intent.setClass(this, MyThemes.class);
			startActivity(intent);
		}
		super.onBackPressed();
	}
	
}
