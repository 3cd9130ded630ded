/*
 * Static helpers shared across the lock-screen app. They cover bitmap decoding with downsampling
 * on out-of-memory, device-admin locking, reading and toggling quick switches, launcher shortcut
 * intents, a throttled usage-log upload, and script evaluation through one lazily created
 * Interpreter. The upload path runs uploadUsageData through getDeviceIdentifier, detectGoLauncher
 * and postLogData, then records upload_time and may raise active_day, which showRateDialog later
 * reads to decide whether to open the rate dialog. scheduleAutoUpload fires the upload broadcast
 * on the same 8-hour period. stopCallInService can only unregister the listener that
 * startCallListener cached earlier.
 */
package com.evrotia.goscreenlock.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Parcelable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.evrotia.goscreenlock.activity.LockScreenActivity;
import com.evrotia.goscreenlock.activity.LockScreenReceiver;
import com.evrotia.goscreenlock.activity.RateDialogContentActivity;
import com.evrotia.goscreenlock.activity.WallpaperThemeActivity;
import com.evrotia.goscreenlock.callin.CallInPopService;
import com.evrotia.goscreenlock.callin.CallStateListener;
import com.evrotia.goscreenlock.engine.LockState;
import com.evrotia.goscreenlock.engine.expression.ExpressionReducer;
import com.evrotia.goscreenlock.expression.Interpreter;
import com.evrotia.goscreenlock.expression.Range;
import com.evrotia.goscreenlock.expression.ScriptException;
import com.evrotia.goscreenlock.expression.Symbol;
import com.evrotia.goscreenlock.engine.expression.SymbolResolver;
import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.ThemeInfo;
import com.evrotia.goscreenlock.theme.cache.ThemeLoader;
import com.evrotia.goscreenlock.theme.mythemes.GoLockDatabaseHelper;
import com.evrotia.goscreenlock.theme.utils.AppUtils;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DeviceUtil {
	/**
	 * Created once by startCallListener and reused for every later registration; stopCallInService
	 * unregisters this same instance.
	 */
	private static CallStateListener callInListener = null;
	/**
	 * Cached from the first context given to startCallListener; stopCallInService unregisters only
	 * when both this and the listener are set.
	 */
	private static TelephonyManager telephonyManager = null;
	/**
	 * Lazily created by the first executeScript or evaluateExpression call and shared by both
	 * afterwards.
	 */
	private static volatile Interpreter interpreter = null;

	/**
	 * Formats the current moment with the given pattern through DateFormatter and returns it as a
	 * plain String.
	 */
	public static String formatDate(String dateformat, Context context) {
		return DateFormatter.formatDate(dateformat, new Date(), context)
				.toString();
	}

	/**
	 * On OutOfMemoryError the decode is retried with inSampleSize doubled each time: 1, 2, 4, 8,
	 * 16, 32. When the size-32 attempt also fails, scale becomes 64 and null is returned. Any
	 * other Throwable also ends the loop with null.
	 */
	public static Bitmap decodeFileBitmap(String pathName) {
		Bitmap bitmap = null;
		int scale = 1;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		while (true) {
			try {
				opts.inSampleSize = scale;
				bitmap = BitmapFactory.decodeFile(pathName, opts);
				break;
			} catch (OutOfMemoryError e) {
				// Requests a collection before the retry so the smaller decode has a better chance
				// of finding memory.
				System.gc();
				scale *= 2;
				if (scale > 32) {
					break;
				}
				continue;
			} catch (Throwable t) {
				break;
			}
		}
		return bitmap;
	}

	/**
	 * Same downsampling retry as decodeFileBitmap, but reads a resource; a null Resources or a
	 * negative id returns null without trying.
	 */
	public static Bitmap decodeResourceBitmap(Resources res, int id) {
		if (res == null || id < 0) {
			return null;
		}
		Bitmap bitmap = null;
		int scale = 1;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		while (true) {
			try {
				opts.inSampleSize = scale;
				bitmap = BitmapFactory.decodeResource(res, id, opts);
				break;
			} catch (OutOfMemoryError e) {
				System.gc();
				scale *= 2;
				if (scale > 32) {
					break;
				}
				continue;
			} catch (Throwable t) {
				break;
			}
		}
		return bitmap;

	}

	/**
	 * Set only by detectGoLauncher when a matching home app is found; it stays null until then and
	 * is never cleared.
	 */
	public static String launcherPackageName = null;

	/**
	 * A null name (nothing detected yet) gives true, and an exact match or an empty name gives
	 * false. detectGoLauncher matches by contains, so a recorded name with a suffix still gives
	 * true here.
	 */
	public static boolean isNotGoLauncher() {
		if (launcherPackageName == null) {
			return true;
		}
		if (launcherPackageName.equals("com.gau.go.launcherex")
				|| launcherPackageName.equals("")) {
			return false;
		}
		return true;
	}

	/**
	 * Queries the activities that handle MAIN with the HOME and DEFAULT categories. It records the
	 * first package whose name contains the literal and returns whether one was found. A miss
	 * leaves any earlier launcherPackageName in place.
	 */
	public static boolean detectGoLauncher(Context context) {
		boolean result = false;
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		int count = list.size();
		for (int i = 0; i < count; ++i) {
			ResolveInfo info = list.get(i);
			if (info != null && info.activityInfo != null
					&& info.activityInfo.packageName != null) {
				String packageName = info.activityInfo.packageName;
				if (packageName.contains("com.gau.go.launcherex")) {
					launcherPackageName = packageName;
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Any Throwable raised while formatting is swallowed, and the text error is returned instead.
	 */
	private static Object getLocaleInfo() {
		String country = null;
		try {
			String HTTP_LOCALE_STRING = "";
			country = String.format(HTTP_LOCALE_STRING, Locale.getDefault()
					.getLanguage(), Locale.getDefault().getCountry());
		} catch (Throwable e) {
		}
		return country == null ? "error" : country;
	}

	/**
	 * Returns the random_id stored in the device_id preferences. When that is missing, is the
	 * sixteen-zero default, or the context is null, a new id is built. If
	 * LauncherDownloader.isNonLocalChannel() is false, the id is uptime plus a random long and is
	 * persisted. Otherwise the id comes from TelephonyManager.getDeviceId and is not stored.
	 */
	public static String getDeviceIdentifier(Context context) {
		String imei = null;
		if (context == null) {
			imei = null;
		} else {
			imei = context.getSharedPreferences(
					"device_id", Context.MODE_PRIVATE)
					.getString("random_id", "0000000000000000");
		}
		if (imei == null || imei.equals("0000000000000000")) {

			if (!LauncherDownloader.isNonLocalChannel()) {
				long id = SystemClock.elapsedRealtime();
				try {
					Random rand = new Random();
					long num = 0;
					// Long.MIN_VALUE is rejected because Math.abs of it stays negative.
					do {
						num = rand.nextLong();
					} while (num == Long.MIN_VALUE);
					id = id + Math.abs(num);
					if (context != null) {
						SharedPreferences sharedPref = context
								.getSharedPreferences(
										"device_id",
										Context.MODE_PRIVATE);
						// Persisting the id means later calls return this value instead of
						// generating a new one.
						sharedPref.edit()
								.putString("random_id",
										String.valueOf(id)).commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				imei = String.valueOf(id);
			} else {
				imei = ((TelephonyManager) context.getApplicationContext()
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getDeviceId();
			}

		}
		return imei;
	}

	/**
	 * Time of the last successful upload in milliseconds, or 0 if there has never been one or the
	 * context is null.
	 */
	private static long getUploadTime(Context context) {
		long retTime = 0;
		if (context != null) {
			SharedPreferences sharkPref = context.getSharedPreferences(
					"upload", Context.MODE_PRIVATE);
			if (sharkPref != null) {
				retTime = sharkPref.getLong("upload_time", 0);
			}
		}
		return retTime;
	}

	/**
	 * Builds one CRLF-terminated line of "||"-separated fields: device id, uid, version string,
	 * locale info, the constant 1, the launcher-found flag and the guided flag. The line is
	 * URL-encoded, passed through XorEncryptor and posted. Only a successful post updates
	 * upload_time and may increment active_day.
	 */
	public static void uploadUsageData(Context context, boolean doUploadImd) {
		if (context == null)
			return;
		boolean netOk;
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();
			netOk = activeNetworkInfo != null
					&& activeNetworkInfo.isConnected();
		} else {
			netOk = false;
		}
		// Without a connected network nothing is sent and no timestamp changes, so the next call
		// tries again.
		if (!netOk)
			return;
		long currentTime = System.currentTimeMillis();
		long lastUploadTime = getUploadTime(context);
		// upload at most every 8 hours unless forced or the clock went back
		if (!doUploadImd && lastUploadTime != 0) {
			// 28800000 ms is 8 hours. For example, a last upload 5 hours ago (18000000 ms) returns
			// here. A difference of zero or less skips the return.
			if (currentTime - lastUploadTime < 28800000L) {
				if (currentTime - lastUploadTime > 0) {
					return;
				}
			}
		}
		String logInfo = null;
		if (context == null) {
			logInfo = null;
		} else {

			StringBuffer sb = new StringBuffer();
			String imei = getDeviceIdentifier(context);
			sb.append(imei);
			sb.append("||");

			String uid = AppUtils.readUid(context);
			sb.append(uid);
			sb.append("||");

			String curVersion = context.getString(R.string.curVersion);
			sb.append(curVersion);
			sb.append("||");

			String localeInfo = (String) getLocaleInfo();
			sb.append(localeInfo);
			sb.append("||");

			sb.append(1);
			sb.append("||");

			boolean isGolauncherInstalled = detectGoLauncher(context);
			if (isGolauncherInstalled) {
				sb.append("1");
			} else {
				sb.append("0");
			}
			sb.append("||");

			Context appCxt = context.getApplicationContext();
			boolean isGuided = PreferenceManager.getDefaultSharedPreferences(
					appCxt).getBoolean(
					"SHAREDPREFERENCES_GUIDE_GOlAUNCHER", false);
			// Once the flag has been stored it stays true. Otherwise it is derived from
			// ThemeCache: the cache must be ready and enabled, and its first and last updates must
			// be at most 18000000 ms (5 hours) apart.
			if (isGuided) {
				sb.append("1");
			} else {
				String str = "";
				str += ThemeCache.isCacheReady(appCxt);
				str += ThemeCache.isCacheEnabled(appCxt);
				str += ThemeCache.getLastUpdate(appCxt);
				str += ThemeCache.getFirstUpdate(appCxt);

				isGuided = ThemeCache.isCacheReady(appCxt)
						&& ThemeCache.isCacheEnabled(appCxt)
						&& ThemeCache.getLastUpdate(appCxt)
								- ThemeCache.getFirstUpdate(appCxt) <= 18000000L;
			}
			// A derived true is persisted, so later uploads report 1 without checking ThemeCache
			// again.
			if (isGuided) {
				PreferenceManager
						.getDefaultSharedPreferences(appCxt)
						.edit()
						.putBoolean(
								"SHAREDPREFERENCES_GUIDE_GOlAUNCHER",
								true).commit();
				sb.append("1");
			} else {
				sb.append("0");
			}
			sb.append("\r\n");
			sb.toString();

			logInfo = sb.toString();
		}
		try {
			// If encoding throws, the unencoded text continues to the next step.
			logInfo = URLEncoder.encode(logInfo, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (logInfo != null) {
			logInfo = XorEncryptor.encrypt(logInfo, "");
		}

		boolean result = postLogData(logInfo);
		if (result) {

			// Read before upload_time is overwritten below, so the day check compares against the
			// previous upload rather than this one.
			long lastTime = getUploadTime(context);
			if (context != null) {
				SharedPreferences uploadPref = context.getSharedPreferences(
						"upload", Context.MODE_PRIVATE);
				if (uploadPref != null) {
					uploadPref.edit()
							.putLong("upload_time",
									currentTime).commit();
				}
			}

			// active_day counts upload days and stops growing at 3. It increments only while it is
			// 2 or less, and only when there was no earlier upload or the last one was at least
			// 86400000 ms (24 hours) ago. For example, 2 with a last upload 25 hours ago becomes
			// 3.
			int activeDay = getActiveDay(context);
			if (activeDay <= 2
					&& (lastTime <= 0 || currentTime - lastTime >= 86400000L)) {
				++activeDay;
				if (context != null) {
					SharedPreferences pref = context.getSharedPreferences(
							"golocker_rate_view",
							Context.MODE_PRIVATE);
					if (pref != null) {
						pref.edit()
								.putInt("active_day",
										activeDay).commit();
					}
				}

			}
		}
		return;
	}

	/**
	 * The first alarm fires 8 hours from now and then repeats every 8 hours using wall-clock time,
	 * waking the device. Scheduling again with an equal PendingIntent replaces the previous alarm.
	 */
	public static void scheduleAutoUpload(Context context) {
		if (context != null) {
			AlarmManager amr = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			long currTimeStamp = System.currentTimeMillis();
			currTimeStamp += 28800000L;
			amr.setRepeating(AlarmManager.RTC_WAKEUP, currTimeStamp,
					28800000L,
					PendingIntent.getBroadcast(context, 0, new Intent(
							"golock.intent.action.AUTO_UPLOAD"), 0));
		}
	}

	/**
	 * Null or empty data returns false. The URL comes from the goscreenlock.url.logger system
	 * property, with a built-in default. There are up to 3 attempts: a socket timeout or a non-200
	 * response moves on to the next try, and any other exception stops. Returns true on the first
	 * 200.
	 */
	private static boolean postLogData(String logInfo) {
		boolean result = false;
		if (logInfo == null || "".equals(logInfo)) {
			return result;
		}
		URL url = null;
		try {
			url = new URL(System.getProperty("goscreenlock.url.logger", "http://logs.example:37778/logger/lock"));

		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		if (url != null) {
			for (int i = 0; i < 3; i++) {
				try {
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST");
					conn.setUseCaches(false);
					conn.setInstanceFollowRedirects(true);
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
					conn.connect();
					DataOutputStream out = new DataOutputStream(conn
							.getOutputStream());
					out.writeBytes(logInfo);
					out.flush();
					out.close();
					if (conn.getResponseCode() == 200) {
						return true;
					}
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
		return result;
	}

	/**
	 * WallpaperThemeActivity is used when the keyguard is full screen or the background type is 1,
	 * otherwise LockScreenActivity. NEW_TASK is needed because the context may not be an Activity.
	 */
	public static void startLockScreen(Context context) {
		Intent i = new Intent();
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (KeyguardSettings.getInstance().isFullScreen()
				|| KeyguardSettings.getInstance().getBgType() == 1) {
			i.setClass(context, WallpaperThemeActivity.class);
		} else {
			i.setClass(context, LockScreenActivity.class);
		}

		context.startActivity(i);
	}

	/**
	 * A null or unrecognised key reports true. Bluetooth counts as on unless BluetoothState
	 * reports 2.
	 */
	public static boolean isSwitchOn(Context context, String index) {
		boolean isEnable = true;
		if (index != null) {
			if (index.equals("blueTooth")) {
				if (2 == BluetoothState.getBluetoothState()) {
					isEnable = false;
				}
				
			} else if (index.equals("data")) {
				isEnable = MobileDataUtils.isMobileDataEnabled(context);
			} else if (index.equals("ring")) {
				isEnable = RingerUtil.isRingerNormal(context);
			} else if (index.equals("massstorage")) {
				isEnable = MassStorageSwitch.isEnabled();
			} else if (index.equals("wifi")) {
				isEnable = WifiUtil.isWifiEnabled2(context);
			}
		}
		return isEnable;
	}

	/**
	 * Only the blueTooth and data branches return the outcome of the change. The ring, massstorage
	 * and wifi branches, and unknown or null keys, always return true.
	 */
	public static boolean toggleSwitch(Context context, String index) {
		boolean isEnableHere = true;
		boolean isEnable;
		if (index != null) {
			if (index.equals("blueTooth")) {
				// state 2 means bluetooth is off: switch it on, otherwise off
				int blueToothState = 2;
				if (2 == BluetoothState.getBluetoothState()) {
					blueToothState = 1;
				}

				boolean result = false;
				BluetoothAdapter localBluetoothAdapter = BluetoothAdapter
						.getDefaultAdapter();
				if (localBluetoothAdapter != null) {
					if (blueToothState == 1) {
						result = localBluetoothAdapter.enable();
					} else {
						result = localBluetoothAdapter.disable();
					}
				}
				// False when the device has no Bluetooth adapter or the enable or disable request
				// is refused.
				return result;
			} else if (index.equals("data")) {
				if (MobileDataUtils.isMobileDataEnabled(context)) {
					isEnable = false;
				} else {
					isEnable = true;
				}
				return MobileDataUtils.setMobileDataEnabled(context, isEnable);
			} else if (index.equals("ring")) {
				// Vibrate and silent both count as not normal, so either one switches to normal.
				if (RingerUtil.isRingerNormal(context)) {
					RingerUtil.setRingerMode2(context,
							AudioManager.RINGER_MODE_SILENT);
				} else {
					RingerUtil.setRingerMode2(context,
							AudioManager.RINGER_MODE_NORMAL);
				}
			} else if (index.equals("massstorage")) {
				if (MassStorageSwitch.isEnabled()) {
					isEnable = false;
				} else {
					isEnable = true;
				}
				MassStorageSwitch.setEnabled(isEnable);
			} else if (index.equals("wifi")) {

				if (WifiUtil.isWifiEnabled2(context)) {
					isEnable = false;
				} else {
					isEnable = true;
				}
				final WifiManager wifiMNRR = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				wifiMNRR.setWifiEnabled(isEnable);
			}
		}
		return isEnableHere;
	}

	/**
	 * True only when the database opens, tbnewtheme can be queried, and it holds at least one row.
	 * Each exit closes what was opened, so a failure to open or query returns false without
	 * leaking the helper.
	 */
	public static boolean hasThemeTable(Context context) {
		GoLockDatabaseHelper mGoLockDatabaseOpenHelper = new GoLockDatabaseHelper(
				context);
		SQLiteDatabase database;
		try {
			database = mGoLockDatabaseOpenHelper.getWritableDatabase();
		} catch (Exception e) {
			mGoLockDatabaseOpenHelper.close();
			return false;
		}
		if (database == null) {
			mGoLockDatabaseOpenHelper.close();
			return false;
		}
		Cursor cursor = null;
		boolean result = false;
		try {
			cursor = database.query("tbnewtheme",
					null, null, null, null, null, null);
		} catch (Exception e) {
			database.close();
			mGoLockDatabaseOpenHelper.close();
			return false;
		}

		if (cursor != null && cursor.moveToFirst()) {
			result = true;
		}
		closeQuietly(cursor);
		database.close();
		mGoLockDatabaseOpenHelper.close();
		return result;
	}

	/**
	 * Synchronized so concurrent calls cannot create two listeners. Every call re-registers the
	 * same listener for call-state changes.
	 */
	public synchronized static void startCallListener(Context con) {
		if (callInListener == null) {
			callInListener = new CallStateListener(con);
		}
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) con
					.getSystemService(Context.TELEPHONY_SERVICE);
		}
		telephonyManager.listen(callInListener,
				PhoneStateListener.LISTEN_CALL_STATE);

	}

	/**
	 * Unregisters with LISTEN_NONE but keeps the cached objects for a later startCallListener. It
	 * then stops CallInPopService and only prints a failure.
	 */
	public static void stopCallInService(Context context) {
		if (callInListener != null && telephonyManager != null) {
			telephonyManager.listen(callInListener,
					PhoneStateListener.LISTEN_NONE);
		}
		if (context != null) {
			Intent intent = new Intent();
			intent.setClass(context, CallInPopService.class);
			try {
				context.stopService(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The key default is always enabled. Any other package is enabled only if its theme loads, is
	 * shown in the list, and is marked promoted.
	 */
	public static boolean isThemeEnabled(Context context, String packageName) {
		boolean result = false;
		if (packageName.equals("default")) {
			result = true;
		} else {
			ThemeInfo themInfo = ThemeLoader.loadTheme(context, packageName,
					null, 0);
			if (themInfo != null && themInfo.showInList) {
				result = themInfo.promoted;
			}
		}
		return result;
	}

	/**
	 * Broadcasts the launcher INSTALL_SHORTCUT intent. The target component's package is
	 * hard-coded, unlike addOneKeyShortcutResult, which uses the running app's package name.
	 */
	public static void installOneKeyLockShortcut(Context context) {
		Intent shortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 名字
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				context.getString(R.string.onekey_lock));
		// 不允许重复创建

		shortcutIntent.putExtra("duplicate", false);
		// 执行的意图动作
		ComponentName comp = new ComponentName("com.evrotia.goscreenlock.pro",
				"com.evrotia.goscreenlock.activity.OneKeyLockActivity");

		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(
				Intent.ACTION_MAIN).setComponent(comp));

		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
				context, R.drawable.icon);

		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				iconResource);
		context.sendBroadcast(shortcutIntent);
	}

	/**
	 * Same broadcast as installOneKeyLockShortcut, but labelled with the app name and pointing at
	 * GOLauncherGuider.
	 */
	public static void installLauncherGuideShortcut(Context context) {
		Intent shortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				context.getString(R.string.app_name));
		shortcutIntent.putExtra("duplicate", false);
		ComponentName comp = new ComponentName("com.evrotia.goscreenlock.pro",
				"com.evrotia.goscreenlock.theme.mythemes.GOLauncherGuider");

		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(
				Intent.ACTION_MAIN).setComponent(comp));

		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
				context, R.drawable.icon);

		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				iconResource);
		context.sendBroadcast(shortcutIntent);
	}

	/**
	 * Instead of broadcasting, this hands the shortcut extras back through setResult with
	 * RESULT_OK, so the activity that started this one receives them.
	 */
	public static void addOneKeyShortcutResult(Activity context) {
		Intent shortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 名字
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				context.getString(R.string.onekey_lock));
		// 不允许重复创建
		shortcutIntent.putExtra("duplicate", false);
		// 执行的意图动作
		ComponentName comp = new ComponentName(context.getPackageName(),
				"com.evrotia.goscreenlock.activity.OneKeyLockActivity");

		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(
				Intent.ACTION_MAIN).setComponent(comp));

		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
				context, R.drawable.icon);

		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				iconResource);

		context.setResult(Activity.RESULT_OK, shortcutIntent);
	}

	/**
	 * Always false below API level 8. Otherwise it asks DevicePolicyManager whether
	 * LockScreenReceiver is an active device admin.
	 */
	public static boolean isDeviceAdminActive(Context context) {
		boolean isActive = false;
		if (Build.VERSION.SDK_INT >= 8) {
			DevicePolicyManager policyManager = (DevicePolicyManager) context
					.getSystemService(Context.DEVICE_POLICY_SERVICE);
			isActive = policyManager.isAdminActive(new ComponentName(context,
					LockScreenReceiver.class));
		}
		return isActive;
	}

	/**
	 * lockNow requires this app to be an active device admin, and DevicePolicyManager throws
	 * SecurityException otherwise. Does nothing below API level 8.
	 */
	public static void lockDevice(Context context) {
		if (Build.VERSION.SDK_INT >= 8) {
			DevicePolicyManager policyManager = (DevicePolicyManager) context
					.getSystemService(Context.DEVICE_POLICY_SERVICE);
			policyManager.lockNow();
		}
	}

	/**
	 * Drops LockScreenReceiver's device-admin status; does nothing below API level 8.
	 */
	public static void removeDeviceAdmin(Context context) {
		if (Build.VERSION.SDK_INT >= 8) {
			DevicePolicyManager policyManager = (DevicePolicyManager) context
					.getSystemService(Context.DEVICE_POLICY_SERVICE);
			policyManager.removeActiveAdmin(new ComponentName(context,
					LockScreenReceiver.class));
		}
	}

	/**
	 * True only for a non-blank string made entirely of the digits 0 to 9. For example, "007"
	 * passes, while " 12", "-3" and "1.5" fail because spaces, signs and points are not digits.
	 */
	public static boolean isNumeric(String number) {
		if (number == null || number.trim().equals("")) {
			return false;
		}
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(number);
		if (isNum.matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Adding 0.5 before truncating rounds positive results to the nearest pixel: at density 1.5, 7
	 * dip gives 10.5 + 0.5 = 11. The result depends on LockState.density having been set.
	 */
	public static int dipToPixel(float dip) {
		return (int) (LockState.density * dip + 0.5f);
	}

	/**
	 * Inverse of dipToPixel with the same rounding: at density 1.5, 11 px gives 7.33 + 0.5, which
	 * truncates to 7.
	 */
	public static int pixelToDip(int pixel) {
		return (int) (pixel / LockState.density + 0.5f);
	}

	/**
	 * Each pass replaces the expression with the name of the Symbol that SymbolResolver finds,
	 * until no '#' remains; the result then goes to the shared interpreter. A blank expression
	 * returns without evaluating, though the interpreter is still created.
	 */
	public static void executeScript(String expression) throws ScriptException {
		if (interpreter == null) {
			interpreter = new Interpreter();
		}
		if (expression == null || expression.trim().equals("")) {
			return;
		}
		String s = null;
		while (expression.contains("#")) {
			s = SymbolResolver.resolve(expression).name;
			expression = s;
		}
		while (expression.matches("")) {
			s = ExpressionReducer.reduce(expression);
			expression = s;
		}
		interpreter.evaluate(expression);
	}

	/**
	 * Resolves symbols like executeScript and ORs each symbol's slot into range.end. The evaluated
	 * value goes into range.start: an Integer as is, a Float rounded (2.5f gives 3). Any other
	 * result type leaves start at its Range default, and a blank expression returns a fresh Range.
	 */
	public static Range evaluateExpression(String expression)
			throws ScriptException {
		if (interpreter == null) {
			interpreter = new Interpreter();
		}
		Range range = new Range();
		if (expression == null || expression.trim().equals("")) {
			return range;
		}
		String s = null;
		while (expression.contains("#")) {
			Symbol symbol = SymbolResolver.resolve(expression);
			s = symbol.name;
			expression = s;
			range.end |= symbol.slot;
		}
		while (expression.matches("")) {
			s = ExpressionReducer.reduce(expression);
			expression = s;
		}
		Object obj = interpreter.evaluate(expression);
		if (obj instanceof Integer) {
			range.start = ((Integer) obj).intValue();
		} else if (obj instanceof Float) {
			float f = ((Float) obj).floatValue();
			range.start = Math.round(f);
		}

		return range;
	}

	/**
	 * Idle only when the default telephony service and the phone1 and phone2 services all report
	 * idle. A service that does not exist counts as idle.
	 */
	public static boolean isPhoneIdle(Context context) {
		return getCallState(context, Context.TELEPHONY_SERVICE) == TelephonyManager.CALL_STATE_IDLE
				&& getCallState(context, "phone1") == TelephonyManager.CALL_STATE_IDLE
				&& getCallState(context, "phone2") == TelephonyManager.CALL_STATE_IDLE;
	}

	/**
	 * Calls getCallState by reflection, so any object returned for the service name works. A
	 * missing method or a failed call reports idle.
	 */
	private static int getCallState(Context context, String serviceName) {
		int callState = TelephonyManager.CALL_STATE_IDLE;
		Object telephonyService = context.getSystemService(serviceName);
		if (telephonyService != null) {
			Class<?> clz = telephonyService.getClass();
			Method getCallStateMethod;
			Object call;
			try {
				getCallStateMethod = clz.getMethod("getCallState");
				if (getCallStateMethod == null) {
					return callState;
				}
				call = getCallStateMethod.invoke(telephonyService);
			} catch (Exception e) {
				return callState;
			}
			callState = (Integer) call;
		}

		return callState;
	}

	/**
	 * The GET_UNINSTALLED_PACKAGES flag means a package that was removed while keeping its data
	 * still counts as installed. Null or empty names return false.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		boolean result = false;
		if (packageName == null || "".equals(packageName)) {
			return result;
		}

		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			result = true;
		} catch (PackageManager.NameNotFoundException slient) {

		}
		return result;
	}

	/**
	 * Like isDeviceAdminActive but for any package and class; always false below API level 8.
	 */
	public static boolean isAdminActive2(Context context, String packageName,
			String classPath) {
		boolean isActive = false;
		if (Build.VERSION.SDK_INT >= 8) {
			DevicePolicyManager policyManager = (DevicePolicyManager) context
					.getSystemService(Context.DEVICE_POLICY_SERVICE);
			isActive = policyManager.isAdminActive(new ComponentName(
					packageName, classPath));
		}
		return isActive;
	}

	/**
	 * Starts the named component in a new task with the unactiveonelockscreen action and the
	 * launcher category. startActivity throws if no such activity exists; does nothing below API
	 * level 8.
	 */
	public static void startAdminComponent(Context context, String packageName,
			String classPath) {
		if (Build.VERSION.SDK_INT >= 8) {
			Intent intent = new Intent("unactiveonelockscreen");
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName component = new ComponentName(packageName, classPath);
			intent.setComponent(component);
			context.startActivity(intent);
		}
	}

	/**
	 * Returns 0 when the package is not installed; the lookup failure is only printed.
	 */
	public static int getVersionCode(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		int versionCode = 0;
		try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Builds a fully qualified name such as pkg:drawable/icon from the running package, the
	 * resource type and the name. getIdentifier returns 0 when no resource matches.
	 */
	public static int getResourceIdentifier(Context context, String className,
			String srcName) {
		int resourceId = 0;
		try {
			Resources res = context.getResources();
			resourceId = res
					.getIdentifier(context.getPackageName() + ":" + className
							+ "/" + srcName, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resourceId;
	}

	/** Closes the stream if there is one; a failure to close is only printed. */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when the resource cannot be opened. The caller owns the stream and must close
	 * it, for example with closeQuietly.
	 */
	public static InputStream openRawResource2(Context context, int resourceId) {
		InputStream inputStream = null;
		try {
			Resources res = context.getResources();
			inputStream = res.openRawResource(resourceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	/**
	 * Number of upload days recorded by uploadUsageData, or 0 if never stored or the context is
	 * null.
	 */
	private static int getActiveDay(Context context) {
		int retValue = 0;
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(
					"golocker_rate_view", Context.MODE_PRIVATE);
			if (pref != null) {
				retValue = pref.getInt(
						"active_day", 0);
			}
		}
		return retValue;
	}

	/**
	 * False until markRateViewShown has stored the flag, and also false for a null context.
	 */
	public static boolean isRateViewShown(Context context) {
		boolean shown = false;
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(
					"golocker_rate_view", Context.MODE_PRIVATE);
			if (pref != null) {
				shown = pref.getBoolean(
						"is_need_display_rate_view", false);
			}
		}
		return shown;
	}

	public static void markRateViewShown(Context context) {
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(
					"golocker_rate_view", Context.MODE_PRIVATE);
			if (pref != null) {
				pref.edit()
						.putBoolean(
								"is_need_display_rate_view",
								true).commit();
			}
		}
	}

	/**
	 * Opens RateDialogContentActivity for result with request code 1 once active_day has reached
	 * 2, and returns whether it was started.
	 */
	public static boolean showRateDialog(Activity activity) {
		boolean result = true;
		int activeDay = getActiveDay(activity);
		if (activeDay >= 2) {
			activity.startActivityForResult(new Intent(activity,
					RateDialogContentActivity.class), 1);
		} else {
			result = false;
		}
		return result;
	}
}
