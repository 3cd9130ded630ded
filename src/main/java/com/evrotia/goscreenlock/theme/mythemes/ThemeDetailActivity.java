/*
 * Shows the detail screen for one lock-screen theme, named by the package in the launch intent,
 * and lets the user apply, delete or share it. onCreate builds a ThemeInfo: the default and random
 * themes are assembled in memory, and zip and installed themes come from ThemeLoader. It then
 * inflates either the random-theme view or the normal content view, and that view calls back into
 * this activity through ScreenController and ThemeResourceProvider. release applies the theme
 * after a pay check, hide deletes it and refresh shares it. Two broadcast receivers are registered
 * in onCreate and unregistered in onDestroy.
 */
package com.evrotia.goscreenlock.theme.mythemes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.evrotia.goscreenlock.pay.PayVerificationDialog;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.ThemeInfo;
import com.evrotia.goscreenlock.theme.ThemeManager;
import com.evrotia.goscreenlock.theme.cache.ChangeListener;
import com.evrotia.goscreenlock.theme.cache.ThemeInfoHolder;
import com.evrotia.goscreenlock.theme.cache.ThemeLoader;
import com.evrotia.goscreenlock.theme.mythemes.interfaces.ScreenController;
import com.evrotia.goscreenlock.theme.mythemes.interfaces.ThemeResourceProvider;
import com.evrotia.goscreenlock.theme.themescan.ScanLayoutConfig;
import com.evrotia.goscreenlock.theme.utils.AppUtils;
import com.evrotia.goscreenlock.theme.utils.ToastUtils;
import com.evrotia.goscreenlock.util.DeviceUtil;
import com.evrotia.goscreenlock.util.LauncherDownloader;

import java.io.File;
import java.io.IOException;

/**
 * 主题详细界面
 */
public class ThemeDetailActivity extends Activity implements ThemeResourceProvider,
		ScreenController {
	//setContentView  两界面:普通的启动锁屏主题详情页面,随机锁屏主题(小列表)详情页面;
	public static String EXTRA_THEME_PKG = "themePkg";// 详细界面所需数据的Key值
	/**
	 * Static and overwritten in every onCreate, so it holds the display density of the most
	 * recently created instance.
	 */
	public static float density = 1.0f;
	/**
	 * onActivityResult compares the result code, not the request code, against this value;
	 * themeSetRequestCode carries the same number.
	 */
	public static int applyRequestCode = 0x7D0;
	public static int themeSetRequestCode = 0x7D0;
	/**
	 * Result extra passed to contentView.setAutoApply, while THEME_APPLY set to true makes
	 * onActivityResult call release.
	 */
	public static String EXTRA_THEME_CHANGED = "THEME_CHANGED";// 是否改变
	public static String EXTRA_THEME_APPLY = "THEME_APPLY";// 是否应用

	private LayoutInflater inflater = null;
	/**
	 * Only one of contentView and randomView is set, chosen by isRandomTheme in onCreate; both
	 * stay null when the theme failed to load.
	 */
	ThemeContentView contentView = null;// 详细界面的view
	String themePackage = null;// 点击的主题ID
	ThemeInfo themeInfo = null;// 存储的主题信息
	private boolean finishOnRestart = false;// 重启时是否关闭

	ThemeRandomView randomView = null;//随机主题详细界面的view
	/**
	 * Created only on the random-theme path; several resource-provider methods below use it
	 * without a null check, so they depend on that path.
	 */
	private com.evrotia.goscreenlock.theme.cache.ThemeManager themeCache = null;

	// 主题卸载监听器
	private BroadcastReceiver packageRemovedReceiver = null;
	/**
	 * Both come from intent extras; zipFileName becomes null when resolveZipThemePath rejects the
	 * name.
	 */
	private boolean isZipTheme = false;
	private String zipFileName = null;
	// GetJar 响应广播
	private static String getJarResponseAction = "com.evrotia.goscreenlock.action.getJarResponse";
	private ThemeDetailStateReceiver themeApplyReceiver = null;
	/**
	 * Created in onCreate and recreated by release if missing; its isAllowed result gates applying
	 * any theme except the default.
	 */
	private PayVerificationDialog session = null;

	private static String actionPrefix = "";



	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Density read here is what the static field exposes afterwards.
		density = getResources().getDisplayMetrics().density;
		
		// 判断横竖屏
		Display display = getWindowManager().getDefaultDisplay();
		// Width below height counts as portrait, e.g. 720x1280, which enables three-column mode
		// and the random view's detail buttons; a square or landscape display disables both static
		// flags.
		if (display.getWidth() < display.getHeight()) {
			ScanLayoutConfig.threeColumnMode = true;
			ThemeRandomView.detailButtonsEnabled = true;
		} else {
			ScanLayoutConfig.threeColumnMode = false;
			ThemeRandomView.detailButtonsEnabled = false;
		}
		// View inflater
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Receive message
		Intent intent = this.getIntent();
		themePackage = intent.getStringExtra(EXTRA_THEME_PKG);

		// 判断是否是zip主题
		isZipTheme = intent.getBooleanExtra("IS_ZIP_THEME", false);
		if (isZipTheme) {
			zipFileName = intent.getStringExtra("ZIP_FILE_NAME");
			if (zipFileName != null) {
				if (zipFileName.contains("")) {
					zipFileName = zipFileName.replace("", ".apk");
				}
				// The name is joined to the fixed ZipTheme directory and checked to stay inside
				// it; a rejected name leaves zipFileName null.
				zipFileName = resolveZipThemePath(
						"/data/data/com.evrotia.goscreenlock.pro/GOLocker/ZipTheme/", zipFileName);
			}
		}

		boolean loaded = false;
		// Both app package names are treated as the built-in default theme from here on.
		if (themePackage != null
				&& (themePackage.equals("com.evrotia.goscreenlock.pro") || themePackage
						.equals("com.evrotia.goscreenlock"))) {
			themePackage = "default";
		}

		if ("default".equals(themePackage)) {// 加载默认主题
			// The default theme is built entirely in memory, with its preview read from the app's
			// own assets and random support switched on, so no loader call can fail here.
			themeInfo = new ThemeInfo(3);
			themeInfo.setVersion(9);
			themeInfo.setName(getResources().getString(R.string.default_theme_name));
			themeInfo.setPackageName("default");
			themeInfo.setThumbName("thumb.jpg");
			themeInfo.markFromAssets();
			themeInfo.hasPreview = true;
			themeInfo.setCategory(getResources().getString(R.string.default_theme_info));
			themeInfo.loadPreviewFromAssets(this, "com.evrotia.goscreenlock.pro");
			themeInfo.setContact("");
			themeInfo.showInList = true;
			themeInfo.promoted = true;
			themeInfo.setHasRandom(true);

			loaded = true;
		} else if (themePackage.equals("com.evrotia.goscreenlock.theme.random")) {
			// The random pseudo-theme is also built in memory but gets no preview here; the random
			// view supplies its content from themeCache.
			themeInfo = new ThemeInfo(7);
			themeInfo.setVersion(18);
			themeInfo.setName(getResources().getString(R.string.random_theme_name));
			themeInfo.setPackageName("com.evrotia.goscreenlock.theme.random");
			themeInfo.setThumbName("random_thumb.jpg");
			themeInfo.markFromAssets();
			themeInfo.hasPreview = true;
			themeInfo.setCategory(getResources().getString(R.string.default_theme_info));
			loaded = true;
		} else if (isZipTheme) {
			// A null result leaves loaded false, so no view is inflated and the activity shows no
			// content.
			themeInfo = ThemeLoader.loadTheme(this.getApplicationContext(), themePackage,
					zipFileName, 8);
			if (themeInfo != null) {
				themeInfo.loadPreviewFromPackage(this.getApplicationContext(), zipFileName);
				loaded = true;
			}

		} else {
			int themeFrom = isZipTheme ? 8 : 9;
			themeInfo = ThemeLoader.loadTheme(this.getApplicationContext(), themePackage, null,
					themeFrom);
			if (themeInfo != null) {
				themeInfo.hasPreview = true;
				themeInfo.loadPreviewFromAssets(this, themePackage);
				loaded = true;
			}
		}
		if (loaded) {
			// The random view receives this activity both as its controller and as its resource
			// provider, and themeCache is created just before so those callbacks have data.
			if (ThemeManager.isRandomTheme(themePackage)) {
				themeCache = com.evrotia.goscreenlock.theme.cache.ThemeManager.getInstance(getApplicationContext());
				randomView = (ThemeRandomView) inflater.inflate(R.layout.theme_random_view, null);
				randomView.setListener((ScreenController) ThemeDetailActivity.this);
				randomView.setApplyCallback((ThemeResourceProvider) ThemeDetailActivity.this);
				randomView.bindTheme(themeInfo);
				randomView.setActivity((Activity) ThemeDetailActivity.this);
				this.setContentView(randomView);
			} else {
				contentView = (ThemeContentView) inflater.inflate(R.layout.theme_content, null);
				this.setContentView(contentView);
				contentView.setListener(ThemeDetailActivity.this);
				contentView.bindTheme(themeInfo);
				// 从小部件进入时再次应用主题
				String fromWhere = getIntent()
						.getStringExtra("widgit_to_apply_theme_again");
				// Entry from the widget with this marker applies the theme at once through
				// release.
				if (fromWhere != null && fromWhere.equals("widgit_to_apply_theme_again_key")) {
					release();
				}
			}
		}

		// func Register package change receiver
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package-removed broadcasts carry a package: URI, so the filter needs this scheme or it
		// would match nothing.
		filter.addDataScheme("package");
		packageRemovedReceiver = new ThemeDetailPackageReceiver(this);
		// If registering throws, the receiver is unregistered and registered once more; a second
		// failure is only logged.
		try {
			this.registerReceiver(packageRemovedReceiver, filter);
		} catch (Throwable e) {
			try {
				this.unregisterReceiver(packageRemovedReceiver);
				this.registerReceiver(packageRemovedReceiver, filter);
			} catch (Throwable e1) {
				e1.printStackTrace();
			}
		}

		// 注册 GetJar 响应广播
		themeApplyReceiver = new ThemeDetailStateReceiver(this);
		IntentFilter themeFilter = new IntentFilter(getJarResponseAction);
		registerReceiver(themeApplyReceiver, themeFilter);
        // Created up front so that release can ask isAllowed without waiting.
        session = new PayVerificationDialog(ThemeDetailActivity.this);
        session.createDialog();
	}

	/**
	 * Joins baseDir and fileName, canonicalizes both paths and returns the joined, uncanonicalized
	 * path only when it stays under baseDir. For example, "a.apk" passes, while "../b.apk"
	 * resolves to the GOLocker folder, lacks the prefix and yields null. The appended separator
	 * keeps a sibling such as ZipTheme2 from matching. An IOException also yields null.
	 */
	private static String resolveZipThemePath(String baseDir, String fileName) {
		String path = baseDir + fileName;
		try {
			String basePath = new File(baseDir).getCanonicalPath() + File.separator;
			if (!new File(path).getCanonicalPath().startsWith(basePath)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return path;
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	/**
	 * 读取主题包中的 GetJar 与购买状态，并重新加载预览
	 */
	@SuppressWarnings("deprecation")
	static void loadPurchaseState(ThemeDetailActivity activity)
			throws PackageManager.NameNotFoundException {
		// Opens a context for the theme package so its resources and preferences can be read; this
		// throws NameNotFoundException if the package is not installed.
		Context context = activity.getApplicationContext().createPackageContext(
				activity.themePackage, Context.CONTEXT_IGNORE_SECURITY);
		int identifier = context.getResources().getIdentifier("isGetJar", "string",
				activity.themePackage);
		// Identifier 0 means the theme has no such string, and the paid flag is then left
		// unchanged; otherwise only the exact text "true" marks it paid.
		if (identifier != 0) {
			String value = context.getResources().getString(identifier);
			activity.themeInfo.setPaid(value != null && value.equals("true"));
		}
		// The mode only matters when creating the file; MODE_WORLD_READABLE throws for a theme
		// package that targets API 24 or later.
		SharedPreferences preferences = context.getSharedPreferences(activity.themePackage,
				Context.MODE_PRIVATE);
		// The purchased flag lives in the theme's own preferences file named after its package and
		// defaults to false; it is stored through setTrial.
		if (preferences != null) {
			boolean purchased = preferences.getBoolean("purchased", false);
			activity.themeInfo.setTrial(purchased);
			String purchasedText = "" + purchased;
		}
		// The preview is reloaded so the view can reflect the updated paid and trial flags.
		if (activity.themeInfo != null) {
			activity.themeInfo.hasPreview = true;
			activity.themeInfo.loadPreviewFromAssets(activity, activity.themePackage);
		}
	}

	@Override
	protected void onRestart() {

		// Finish when back
		super.onRestart();

		// Finishes on return to this screen only when finishOnRestart has been set.
		if (this.finishOnRestart) {
			this.finish();
		}

	}

	@Override
	public final void show2() {
		// The controller's show2 callback simply closes the detail screen.
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When data is missing, nothing happens for this result code.
		if (resultCode == applyRequestCode) {
			if (data != null) {
				boolean b = data.getBooleanExtra(EXTRA_THEME_APPLY, false);
				if (b) {
					this.release();
				}
				contentView.setAutoApply(data.getBooleanExtra(EXTRA_THEME_CHANGED, false));
			}

		} else {
			// Other results go to the content view; with the random view only request 2001
			// answered by result 2002 triggers release.
			if (contentView != null) {
				contentView.onActivityResult(requestCode, resultCode, data);
			} else if (requestCode == 2001 && resultCode == 2002) {
				release();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The content view relays out for the new orientation, while the random view only toggles
		// its static detail-button flag.
		if (contentView != null) {
			contentView.onThemeChanged(newConfig.orientation, themeInfo);
		} else if (randomView != null) {
			ThemeRandomView.setDetailButtonsEnabled(newConfig.orientation);
		}
	}

	@Override
	public final void release() {
		if (session == null) {
			session = new PayVerificationDialog(ThemeDetailActivity.this);
			session.createDialog();
		}
		if (themePackage.equals("default") || session.isAllowed()) {
			if (themePackage.equals("com.evrotia.goscreenlock.theme.random")) {
				KeyguardSettings.getInstance().setThemeRandomList(themeCache.getSelectedThemes());
				try {
					KeyguardSettings.getInstance().save(getApplicationContext());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			String message = null;
			ThemeManager themeManager = ThemeManager.getInstance(getApplicationContext());
			switch (themeManager.applyTheme(themeInfo)) {
				case 0: {
					// Selectable themes show an extra notice before the success message.
					if (themeInfo.selectable == true) {
						message = getString(R.string.emergencyunlock_info);
						showMessage(message);
					}
					message = getString(R.string.success_apply);
					showMessage(message);
					// After success, the theme list is flagged for refresh, widgets get result 0
					// by broadcast and the screen closes.
					if (MyThemes.instance != null) {
						MyThemes.instance.markPendingRefresh();
					}
					Intent intent = new Intent("com.evrotia.goscreenlock.widgit.APPLYTHEMERESULT");
					intent.putExtra("apply_theme_result_key", 0);
					sendBroadcast(intent);
					this.finish();
					break;
				}
				case 1: {
					// Result 1 asks the user to update the theme; the confirm listener handles the
					// button.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle((ThemeManager.getThemeName(this, themeInfo.getPackageName())));
					if (!themeInfo.getPackageName().equals(("default"))) {
						message = getResources().getString(R.string.theme_updata_info);
					} else {
						message = getString(R.string.default_theme_info);
					}

					builder.setMessage(message);
					builder.setPositiveButton(getString(R.string.theme_update),
							new ThemeDetailConfirmListener(this));
					// If showing the dialog runs out of memory, the error is logged and a
					// collection is requested, and the dialog does not appear.
					try {
						builder.show();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						System.gc();
					}
					break;
				}
				// Result 2 asks the user to update the locker app itself, through the download
				// listener.
				case 2: {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle((ThemeManager.getThemeName(this, themeInfo.getPackageName())));
					message = getString(R.string.update_locker_info);
					builder.setMessage(message);
					builder.setPositiveButton(getString(R.string.theme_update),
							new ThemeDetailDownloadListener(this));
					try {
						builder.show();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						System.gc();
					}
					break;
				}
				case 3:
					showMessage(getString(R.string.theme_used));
					break;
				case 6:
					// Result 6 starts an activity whose action is built from the theme package and
					// carries the device identifier; any failure closes the screen.
					try {
						String deviceId = DeviceUtil.getDeviceIdentifier(this);
						Intent intent = new Intent(actionPrefix + themePackage);
						intent.putExtra("", deviceId);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						this.finish();
					}
					break;
			}
		}
	}

	@Override
	public final void hide() {
		// The random pseudo-theme cannot be deleted and only shows a notice.
		if (themePackage.equals("com.evrotia.goscreenlock.theme.random")) {
			showMessage(getString(R.string.theme_random_delete));
		} else {
			ThemeManager themeManager = ThemeManager.getInstance(getApplicationContext());
			// Results 0 and 4 refresh the theme list and close the screen, 1 means the default
			// theme and 2 means the theme is in use; other results do nothing.
			switch (themeManager.deleteTheme(this, themeInfo)) {
				case 0:
				case 4:
					if (MyThemes.instance != null) {
						MyThemes.instance.markPendingRefresh();
					}
					if (MyThemes.instance != null) {
						MyThemes.instance.markPendingRefresh();
					}

					this.finish();
					break;
				case 1:
					showMessage(getString(R.string.theme_defalut_delete));
					break;
				case 2:
					showMessage(getString(R.string.cannotdelusetheme));
					break;
			}

		}

	}

	@Override
	public final void refresh() {

		// Channel types 3 and 4 show a coming-soon notice instead of sharing.
		if (LauncherDownloader.channelType == 3
				|| LauncherDownloader.channelType == 4) {// 分享
			String message = getString(R.string.function_coming_soon);
			showMessage(message);
		} else {
			ThemeManager themeManager = ThemeManager.getInstance(getApplicationContext());
			themeManager.shareTheme(this, themePackage);
		}

	}

	/**
	 * 显示信息
	 * 
	 * @param message
	 */
	private void showMessage(String message) {
		Toast toast = ToastUtils.makeToast(this, message);
		toast.show();

	}

	/**
	 * 打开电子市场或GO商店中的主题详情
	 */
	static void openThemeStore(ThemeDetailActivity activity, String pkg) {
		// The default theme has no store package of its own, so its name is cleared before the
		// lookups.
		if (pkg != null && pkg.equals("default")) {
			pkg = "";
		}
		// 电子市场无法打开时转到GO商店
		if (AppUtils.isChineseUser(activity.getApplicationContext())
				|| !AppUtils.openInMarket(activity.getApplicationContext(),
						"market://details?id=" + pkg)) {
			// Users detected as Chinese skip the market because of the short-circuit; the others
			// reach this branch only when the market link fails. The escape index then picks
			// between the generic store action and an item-detail intent carrying the package.
			if (KeyguardSettings.getInstance().getEscIndex() < 98) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.setAction("com.gau.go.launcherex.gostore");
				try {
					activity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Intent intent = new Intent("com.evrotia.ggheart.apps.gowidget.gostore.ITEM_DETAIL");
				intent.putExtra("pkgname", pkg);
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public final void setContentView2(View view) {

		// Themes listed with random support open their own settings activity for a result, and the
		// default theme uses the app's own class; a launch failure is swallowed. Other themes show
		// the view in the content view.
		if (themeInfo.showInList && themeInfo.hasRandom()) {
			Intent i = new Intent();
			String pkg = themeInfo.getPackageName();
			ComponentName component = new ComponentName(pkg, pkg + ".AppThemeSetActivity");
			if (pkg.equalsIgnoreCase("default")) {
				pkg = "";
				component = new ComponentName(getPackageName(), "com.evrotia.goscreenlock"
						+ ".newtheme.AppThemeSetActivity");
			}
			i.setComponent(component);
			i.setAction("com.evrotia.goscreenlock.themeset");
			try {
				startActivityForResult(i, themeSetRequestCode);
			} catch (Exception e) {
				String BackPage = pkg + ".AppThemeSetActivity";
			}
		} else {
			contentView.show(view);
		}
	}

	@Override
	public final ThemeInfo getThemeScreen() {
		return themeInfo;
	}

	@Override
	public final void setScrollable(boolean downloaded) {
		// Stores the flag on the shared ThemeInfo, which the views read through getThemeScreen.
		themeInfo.setDownloaded(downloaded);
	}

	@Override
	public final int getCount() {
		// Reports one fewer than the cache count, e.g. 5 cached themes give 4, and 0 when there is
		// no cache.
		return themeCache != null ? themeCache.getThemeCount() - 1 : 0;
	}

	@Override
	public final String getStringById(int id) {
		return themeCache != null ? themeCache.getThemeName(id) : null;
	}

	@Override
	public final Drawable loadDrawable(String key, ChangeListener listener) {
		return themeCache != null ? themeCache.getThemeDrawable(key, listener) : null;
	}

	@Override
	public final String getStringByKey(String key) {
		// Returns null for a key the cache does not hold.
		ThemeInfoHolder themeInfoHolder = themeCache.getThemeState(key);
		return themeInfoHolder != null ? themeInfoHolder.getDescription() : null;
	}

	@Override
	public final boolean hasResource(String key) {
		// Always false and null, so callers get no theme resources from this provider.
		return false;
	}

	@Override
	public final String getValue(String key) {
		return null;
	}

	@Override
	protected void onDestroy() {

		// unregister receiver
		unregisterReceiver(this.packageRemovedReceiver);
		unregisterReceiver(this.themeApplyReceiver);
		super.onDestroy();
		if (contentView != null) {
			contentView.release();
		}
		if (randomView != null) {
			randomView.release();
		}

		if (themeCache != null) {
			themeCache.release();
		}
	}

	@Override
	public final void setEnabled(String key, boolean enabled) {
		// Selection state written here is what release later reads through getSelectedThemes.
		themeCache.setThemeSelected(key, enabled);
	}

	@Override
	public final boolean isAvailable(String key) {
		ThemeInfoHolder themeInfoHolder = themeCache.getThemeState(key);
		// A key without a holder counts as unavailable.
		return themeInfoHolder != null ? themeInfoHolder.isEnabled() : false;
	}

	@Override
	public final void saveDrawable(String key, ChangeListener listener) {
		// Registers the listener with the cache loader for that key rather than saving anything
		// itself.
		themeCache.setLoaderCallback(key, listener);
	}

	@Override
	public final void setItemText(int dialogType, String string) {
		AlertDialog.Builder builder;
		String message;
		AlertDialog.Builder downloadRetryDialogBuilder;
		if (0 == dialogType) {
			builder = new AlertDialog.Builder(this);
			builder.setTitle((ThemeManager.getThemeName(this, string)));
			message = getString(R.string.update_locker_info);
			builder.setMessage(message);
			builder.setPositiveButton(getString(R.string.theme_update),
					new ThemeDetailDownloadRetryListener(this));
			try {
				builder.show();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (1 == dialogType) {
			downloadRetryDialogBuilder = new AlertDialog.Builder(this);
			downloadRetryDialogBuilder.setTitle((ThemeManager.getThemeName(this, string)));
			if (!themeInfo.getPackageName().equals(("default"))) {
				message = getResources().getString(R.string.theme_updata_info);
			} else {
				message = getString(R.string.default_theme_info);
			}

			downloadRetryDialogBuilder.setMessage(message);
			downloadRetryDialogBuilder.setPositiveButton(getString(R.string.theme_update),
					new ThemeDetailConfirmListener(this));
			try {
				downloadRetryDialogBuilder.show();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}


}
