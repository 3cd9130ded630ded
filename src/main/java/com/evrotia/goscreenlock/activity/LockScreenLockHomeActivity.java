/*
 * Settings screen that lets the user pick which launcher opens after unlocking and walks them
 * through making the lock screen the default home app. onCreate wires every clickable view to one
 * shared listener, and handleClick tells them apart by comparing the clicked view with the stored
 * fields. The chosen launcher's title, class and package are kept under three default-preference
 * keys. onResume reads them back through restoreSavedHome and drops them if that launcher is no
 * longer a home activity. The static packageManager is filled in onCreate, and getLauncherList and
 * saveSelectedLauncher depend on it.
 */
package com.evrotia.goscreenlock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.keypadlock.KeyguardDialog;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.util.AppListAdapter;
import com.evrotia.goscreenlock.util.CommonDialog;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class LockScreenLockHomeActivity extends Activity {
	
	/**
	 * Static so the static helpers below can query packages; it stays null until onCreate has run
	 * at least once.
	 */
	static PackageManager packageManager = null;
	SharedPreferences preferences = null;
	
	RelativeLayout editLauncherLayout = null;
	TextView launcherAppName = null;
	private String homeTitle = null;
	private String homePackageName = null;
	private String homeClassName = null;
	
	ImageView backImage = null;
	TextView backTitle = null;
	
	boolean defaultHome = false;
	/**
	 * Set through markAwaitingDefaultSet; onResume checks it to reshow the set-default tip and
	 * then clears it.
	 */
	boolean awaitingDefaultSet = false;
	
	CommonDialog launcherDialog = null;
	AppListAdapter launcherAdapter = null;
	
	RelativeLayout lockHomeSetting = null;
	private View.OnClickListener clickListener = new LockScreenLockHomeClickListener(this);
	
	/**
	 * Recomputed in each onResume from the package the HOME intent resolves to.
	 */
	boolean lockerIsHome = false;
	
	private CommonDialog settingDialog = null;

	/**
	 * Both request codes are handled alike in onActivityResult.
	 */
	private static final int REQUEST_CREATE_LAUNCHER = 1006;
	private static final int REQUEST_CREATE_SHORTCUT = 1007;

	static void markAwaitingDefaultSet(LockScreenLockHomeActivity activity) {
		activity.awaitingDefaultSet = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_home_content);
		packageManager = getPackageManager();
		
		TextView title = (TextView) ((RelativeLayout) findViewById(R.id.locker_home_setting_title))
				.findViewById(R.id.title_name);
		title.setText(R.string.set_home_tips_title);
		
		lockHomeSetting = (RelativeLayout) findViewById(R.id.locker_home_setting_text);
		
		lockHomeSetting.setOnClickListener(clickListener);
		backImage = (ImageView) findViewById(R.id.go_lock_back_title_image);
		backTitle = (TextView) findViewById(R.id.go_lock_back_tile_text);
		backTitle.setText(getString(R.string.go_lock_lock_home_step3));
		backImage.setOnClickListener(clickListener);
		backTitle.setOnClickListener(clickListener);
		
		editLauncherLayout = (RelativeLayout) findViewById(R.id.set_home_edit_launcher_layout);
		launcherAppName = (TextView) findViewById(R.id.set_home_launcher_app_name);
		editLauncherLayout.setOnClickListener(clickListener);
		
		
		TextView tile = (TextView) ((RelativeLayout) findViewById(R.id.default_home_setting))
				.findViewById(R.id.title_name);
		tile.setText(R.string.set_home_default_home_setting);
	}

	/**
	 * Dispatches by reference equality against the views saved in onCreate, so a view not kept in
	 * a field does nothing here. Both back views just finish the activity.
	 */
	static void handleClick(LockScreenLockHomeActivity activity, View view) {
		if (view == activity.editLauncherLayout) {
			// Let the user pick the launcher to open after unlocking
			activity.launcherDialog = new CommonDialog(activity);
			activity.launcherDialog.setContentView(R.layout.golocker_setting_dialog_for_singleormulti_choice);
			activity.launcherDialog.setTitle(activity.getString(R.string.go_lock_set_desk));
			activity.launcherDialog.hideMessage();
			activity.launcherDialog.findViewById(R.id.next).setVisibility(View.GONE);
			LockScreenLockHomeCloseListener dialogListener = new LockScreenLockHomeCloseListener(activity);
			activity.launcherDialog.setCancelListener(dialogListener);
			ListView listView = (ListView) activity.launcherDialog.findViewById(R.id.list_view);
			activity.launcherAdapter = new AppListAdapter(activity);
			// Preferences are loaded lazily because onCreate never loads them; the saved package,
			// or an empty string when none is stored, marks the pre-selected row.
			if (activity.preferences == null) {
				activity.preferences = PreferenceManager
						.getDefaultSharedPreferences(activity.getApplicationContext());
			}
			activity.launcherAdapter.selectedPackage = activity.preferences.getString("set_home_pkgname", "");
			// getLauncherList relies on the static packageManager set in onCreate and has already
			// removed the excluded packages.
			activity.launcherAdapter.setItems(getLauncherList());
			LockScreenLockHomeItemClickListener launcherListener = new LockScreenLockHomeItemClickListener(activity);
			activity.launcherAdapter.setClickListener(launcherListener);
			listView.setAdapter(activity.launcherAdapter);
			listView.setCacheColorHint(0);
			activity.launcherDialog.show();
		} else if (view == activity.backImage) {
			activity.finish();
		} else if (view == activity.backTitle) {
			activity.finish();
		} else if (view == activity.lockHomeSetting) {
			// Refreshed on each tap because the user may have changed the default home in system
			// settings since the last onResume.
			activity.defaultHome = activity.isDefaultHome();
			if (activity.defaultHome) {
				// A default launcher is set, it has to be cleared first
				Dialog dialog = new KeyguardDialog(activity);
				dialog.setContentView(R.layout.cancel_default_tip);
				Button next = (Button) dialog.findViewById(R.id.next);
				// Any country code containing CN swaps in the localized illustration; every other
				// locale keeps the layout's default image.
				String country = Locale.getDefault().getCountry();
				if (null != country && country.contains("CN")) {
					ImageView image = (ImageView) dialog
							.findViewById(R.id.clear_default_desk_img);
					image.setImageResource(R.drawable.clear_default_desk_cn);
				}
				next.setOnClickListener(new LockScreenLockHomeAppSettingsListener(activity, dialog));

				Button cancel = (Button) dialog.findViewById(R.id.cancel);
				cancel.setOnClickListener(new LockScreenLockHomeCancelListener(activity, dialog));

				dialog.show();
			} else {
				activity.showSetDefaultTip();
			}
		}
	}
	
	/**
	 * Loads the three saved keys and checks them with isLauncherAvailable. For example, if the
	 * saved launcher was uninstalled, all three keys are rewritten as empty strings and homeTitle
	 * becomes null, so onResume shows the none label. Returns whether the saved launcher is still
	 * usable.
	 */
	boolean restoreSavedHome() {
		if (preferences == null) {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
		}
				
		homeTitle = preferences.getString("set_home_hometitle", "");
		homePackageName = preferences.getString("set_home_pkgname", "");
		homeClassName = preferences.getString("set_home_classname", "");
		boolean available = isLauncherAvailable(this, homePackageName, homeClassName);
		if (!available) {
			saveHomeSetting(this, "", "", "");
			homeTitle = null;
		}
		return available;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Expects the result intent to carry the chosen ResolveInfo under intent_resolveInfo;
		// saveHomeSetting takes title, class name, then package name, in that order.
		if (requestCode == REQUEST_CREATE_SHORTCUT || requestCode == REQUEST_CREATE_LAUNCHER) {
			if (resultCode == RESULT_OK) {
				PackageManager pm = getPackageManager();
				ResolveInfo resolveInfo = data
						.getParcelableExtra("intent_resolveInfo");
				String title = resolveInfo.loadLabel(pm).toString();
				saveHomeSetting(this, title, resolveInfo.activityInfo.name,
						resolveInfo.activityInfo.applicationInfo.packageName);
				// An empty label is still saved but leaves the displayed name unchanged.
				if (!title.equals("")
						&& launcherAppName != null) {
					launcherAppName.setText(title);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * With no default home chosen, the HOME intent resolves to the system chooser activity, so any
	 * other resolved class means a default is set.
	 */
	final boolean isDefaultHome() {
		PackageManager pm = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo resolveInfo = pm.resolveActivity(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		
		String homePkg = resolveInfo.activityInfo.name;
		boolean isDefault = !homePkg
				.equals("com.android.internal.app.ResolverActivity");
		
		return isDefault;
	}
	
	/**
	 * Guides the user to set a default home, with the same CN illustration rule as the
	 * clear-default dialog in handleClick; both button listeners receive this activity and the
	 * dialog.
	 */
	final void showSetDefaultTip() {
		Dialog dialog = new KeyguardDialog(this);
		dialog.setContentView(R.layout.set_default_tip);
		Button next = (Button) dialog.findViewById(R.id.next);
		String country = Locale.getDefault().getCountry();
		if (null != country && country.contains("CN")) {
			ImageView image = (ImageView) dialog
					.findViewById(R.id.set_default_desk_img);
			image.setImageResource(R.drawable.set_default_desk_cn);
		}
		next.setOnClickListener(new LockScreenLockHomeConfirmListener(this,
				dialog));

		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new LockScreenLockHomeDismissListener(this, dialog));

		dialog.show();
	}

	// Opens the home chooser when no default launcher is set, otherwise tells the user to clear it first
	static void showHomeChooser(LockScreenLockHomeActivity activity) {
		PackageManager pm = activity.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// A bare HOME intent shows the chooser only while no default exists; otherwise it would go
		// straight to the default launcher, so the user is told to clear it instead.
		if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name
				.equals("com.android.internal.app.ResolverActivity")) {
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			activity.startActivity(homeIntent);
		} else {
			new AlertDialog.Builder(activity).setTitle(R.string.go_lock_notice)
					.setMessage(R.string.go_lock_lock_home_mustdo_notic)
					.setPositiveButton(R.string.ok, new LockScreenLockHomeNoopDialogListener(activity)).show();
		}
	}
	
	/**
	 * Writes all three keys in one commit, and a null context skips the write. Empty strings are
	 * how restoreSavedHome records that nothing is selected.
	 */
	public static void saveHomeSetting(Context context, String title,
			String className, String pkgName) {
		if (context != null) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context.getApplicationContext());
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("set_home_hometitle", title);
			editor.putString("set_home_classname", className);
			editor.putString("set_home_pkgname", pkgName);
			editor.commit();
		}
	}
	
	@Override
	protected void onResume() {
		final PackageManager pm = getApplicationContext().getPackageManager();
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		final ResolveInfo resolveInfo = pm.resolveActivity(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		final ActivityInfo activityInfo = resolveInfo.activityInfo;
		// The package comparison ignores case, and its result sets the on/off image and title of
		// the lock-home row.
		lockerIsHome = activityInfo.packageName != null
				&& activityInfo.packageName.equalsIgnoreCase("com.evrotia.goscreenlock.pro");
		if (lockerIsHome) {
			updateSettingItem(lockHomeSetting, this.getString(R.string.set_home_status_on),
					this.getString(R.string.set_home_tips_text), true);
		} else {
			updateSettingItem(lockHomeSetting, this.getString(R.string.set_home_status_off),
					this.getString(R.string.set_home_tips_text), false);
		}
		
		defaultHome = isDefaultHome();
		// Reshows the tip only when the user was sent to choose a default and came back without
		// one; clearing the flag stops it from repeating on later resumes.
		if (!defaultHome && awaitingDefaultSet) {
			showSetDefaultTip();
			awaitingDefaultSet = false;
		}
		
		// Must run before the label update below, since it may null homeTitle.
		restoreSavedHome();
		if (launcherAppName != null) {
			if (homeTitle != null && !homeTitle.equals("")) {
				launcherAppName.setText(homeTitle);
			} else {
				launcherAppName.setText(R.string.choose_launcher_setting_none);
			}
			
		}
		super.onResume();
	}
	
	public static boolean isLauncherAvailable(Context context, String pkgName, String className) {
		// A null or empty package or class returns false without querying, and so does a null
		// context. A match needs one HOME/DEFAULT entry whose package and activity class both
		// equal the arguments.
		if (pkgName == null || pkgName.equals("") || className == null || className.equals("")) {
			return false;
		}
		if (context != null) {
			PackageManager pm = context.getPackageManager();

			final Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.addCategory(Intent.CATEGORY_DEFAULT);

			List<ResolveInfo> homeActivite = pm.queryIntentActivities(intent, 0);
			int count = homeActivite.size();
			for (int i = 0; i < count; i++) {
				ResolveInfo info = homeActivite.get(i);
				// Entries from the package com.evrotia.goscreenlock never count as a match.
				if (info != null && info.activityInfo != null
						&& info.activityInfo.packageName != null
						&& !info.activityInfo.packageName
								.equals("com.evrotia.goscreenlock")) {
					if (pkgName.equals(info.activityInfo.packageName) && className.equals(info.activityInfo.name)) {
						return true;
					}
				}

			}
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Opens the settings screen by action with a marker extra; a failed start is only logged,
		// and super still finishes this screen.
		Intent intent = new Intent();
		intent.setAction("com.evrotia.goscreenlock.setting");
		try {
			intent.putExtra("NO_LOCKHOME_VIEW",
					"NO_LOCKHOME_VIEW");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onBackPressed();
	}

	/**
	 * Returns every HOME activity except the excluded packages, removed in place through the
	 * iterator. If the query itself throws, apps is still null and null is returned to the
	 * adapter.
	 */
	static List getLauncherList() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> apps = null;
		try {
			apps = packageManager.queryIntentActivities(intent, 0);
			if (apps != null) {
				Iterator<ResolveInfo> it = apps.iterator();
				while (it.hasNext()) {
					ApplicationInfo appInfo = it.next().activityInfo.applicationInfo;
					String pkgName = appInfo.packageName;
					if ((pkgName != null)
							&& (pkgName.equals("com.evrotia.goscreenlock")
									|| pkgName.equals("com.miui.home"))
							|| pkgName.equals("com.evrotia.goscreenlock.pro")) {
						it.remove();
					}
				}
			}
		} catch (OutOfMemoryError ofm) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return apps;
	}

	/**
	 * Writes the same three keys as saveHomeSetting, taking the title from the item's label; the
	 * displayed name changes only for a non-empty label.
	 */
	static void saveSelectedLauncher(LockScreenLockHomeActivity activity, ResolveInfo info) {
		String title = info.loadLabel(packageManager).toString();
		String className = info.activityInfo.name;
		String pkgName = info.activityInfo.applicationInfo.packageName;
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
		editor.putString("set_home_hometitle", title);
		editor.putString("set_home_classname", className);
		editor.putString("set_home_pkgname", pkgName);
		editor.commit();
		if (!title.equals("") && activity.launcherAppName != null) {
			activity.launcherAppName.setText(title);
		}
	}
	
	/**
	 * Sets the checkbox image from isOn, puts summary into the preference_summary view (hidden
	 * when summary is null) and title into preference_title. Any of these views missing from the
	 * layout is skipped.
	 */
	private static void updateSettingItem(RelativeLayout settingItem,
			String title, String summary, boolean isOn) {
		ImageView switchBtn = (ImageView) (settingItem
				.findViewById(R.id.checkbox_img));
		if (switchBtn != null) {
			if (isOn) {
				switchBtn.setImageResource(R.drawable.golocker_setting_checkbox_on);
			} else {
				switchBtn.setImageResource(R.drawable.golocker_setting_checkbox_off);
			}
		}
		TextView getTitle = (TextView) settingItem.findViewById(R.id.preference_summary);
		if (getTitle != null) {
			if (null == summary) { 
				getTitle.setVisibility(View.GONE);
			} else {
				getTitle.setText(summary);
				getTitle.setVisibility(View.VISIBLE);
			}

		}
		TextView getSummary = (TextView) settingItem.findViewById(R.id.preference_title);
		if (getSummary != null) {
			getSummary.setText(title);
		}
	}
	
	
}
