/*
 * Decides how to open or fetch an app, depending on the static channelType. The routes are a
 * market page, an explicit store activity, a browser URL, a merged APK built from assets, or a
 * download queued with GoDownloadService. The static predicates classify channelType for callers.
 * Instance methods need the Activity given to the constructor and must not run after detach clears
 * it. Every service download is sent as an Intent with downloadFileName and downloadUrl extras.
 */
package com.evrotia.goscreenlock.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;
import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.utils.AppUtils;

import java.io.File;
import java.util.Hashtable;

public final class LauncherDownloader
{
	/**
	 * Whichever of openStore and MergeApkTask.onPostExecute finishes first sets this flag; the
	 * other side then installs merge.apk.
	 */
	public boolean mergePending = false;
	Activity activity = null;
	public static int channelType = 0;
	/**
	 * Maps a channelType to the version id used in the launcher_ex_<id>.apk file name by
	 * openStore's default branch. Channels 2 and 28 share one id.
	 */
	public static Hashtable channelCodes = null;
	public static boolean chineseLocale = false;

	static
	{
		channelCodes = new Hashtable();
		channelCodes.put(new Integer(6), new Integer(521));
		channelCodes.put(new Integer(5), new Integer(562));
		channelCodes.put(new Integer(13), new Integer(563));
		channelCodes.put(new Integer(11), new Integer(564));
		channelCodes.put(new Integer(7), new Integer(572));
		channelCodes.put(new Integer(14), new Integer(565));
		channelCodes.put(new Integer(15), new Integer(566));
		channelCodes.put(new Integer(9), new Integer(552));
		channelCodes.put(new Integer(16), new Integer(567));
		channelCodes.put(new Integer(17), new Integer(568));
		channelCodes.put(new Integer(8), new Integer(551));
		channelCodes.put(new Integer(12), new Integer(569));
		channelCodes.put(new Integer(18), new Integer(570));
		channelCodes.put(new Integer(19), new Integer(571));
		channelCodes.put(new Integer(10), new Integer(537));
		channelCodes.put(new Integer(20), new Integer(573));
		channelCodes.put(new Integer(21), new Integer(574));
		channelCodes.put(new Integer(22), new Integer(575));
		channelCodes.put(new Integer(23), new Integer(576));
		channelCodes.put(new Integer(24), new Integer(577));
		channelCodes.put(new Integer(25), new Integer(578));
		channelCodes.put(new Integer(26), new Integer(579));
		channelCodes.put(new Integer(27), new Integer(580));
		channelCodes.put(new Integer(28), new Integer(528));
		channelCodes.put(new Integer(2), new Integer(528));
		channelCodes.put(new Integer(29), new Integer(540));
		channelCodes.put(new Integer(30), new Integer(541));
		channelCodes.put(new Integer(31), new Integer(542));
		channelCodes.put(new Integer(32), new Integer(543));
		channelCodes.put(new Integer(33), new Integer(581));
		channelCodes.put(new Integer(34), new Integer(582));
		channelCodes.put(new Integer(35), new Integer(524));
	}

	public LauncherDownloader(Activity activitty)
	{
		this.activity = activitty;
	}

	public static boolean isChannelSeven()
	{
		return channelType == 7;
	}

	/**
	 * Returns false only for unpaid installs on channels 0, 1, 3, 4 or 36; paid installs always
	 * get true. downloadGoLocker uses the result to choose between its two fallback APKs.
	 */
	public static boolean needsRemoteDownload()
	{
		if (!KeyguardSettings.getInstance().isPaid())
		{
			if (channelType == 0 || channelType == 1 || channelType == 3 || channelType == 4
					|| channelType == 36)
			{
				return false;
			}
		}
		return true;

	}

	/**
	 * Channels 0, 1, 3, 4, 24 and 36 return false. Every other value, including unknown ones,
	 * returns true.
	 */
	public static boolean isNonLocalChannel()
	{
		boolean ret;
		switch (channelType)
		{
			case 0:
			case 1:

			case 3:
			case 4:
			case 24:
			case 36:
				ret = false;
				break;
			default:
				ret = true;
				break;
		}
		return ret;
	}

	public static boolean isDefaultChannel()
	{
		return (channelType == 0 || channelType == 36);
	}

	public static boolean isSpecialChannel()
	{
		if (channelType == 11 || channelType == 21 || channelType == 30 || channelType == 31
				|| channelType == 32)
		{
			return true;
		}
		return false;
	}

	/**
	 * Channels 0, 36 and 37 go through downloadGoLocker, and channels 1, 3 and 4 do nothing. Any
	 * other channel downloads downloadURL through the service, or falls back to downloadGoLocker
	 * when it is null.
	 */
	public final void startDownload(String downloadURL)
	{
		switch (channelType)
		{
			case 0:
			case 37:
			{
				downloadGoLocker();
			}
				break;
			case 1:
			case 3:
			case 4:
			{

			}
				break;

			case 36:
			{
				downloadGoLocker();

			}
				break;

			default:
			{
				if (downloadURL == null)
				{
					downloadGoLocker();
				}
				else
				{
					Intent it = new Intent();
					it.setClass(activity, GoDownloadService.class);
					String downloadFileName = "GO Locker";
					// The app_name string replaces the hard-coded default file name; if the lookup
					// throws, the default is kept.
					try
					{
						downloadFileName = activity.getResources().getString(R.string.app_name);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					it.putExtra("downloadFileName", downloadFileName);
					it.putExtra("downloadUrl", downloadURL);
					activity.startService(it);
				}
			}
				break;
		}
	}

	/**
	 * First records in the default shared preferences that a launcher download was requested and
	 * when, committing each value separately. It then picks a store or download route from
	 * channelType.
	 */
	public final void openStore()
	{
		Context ctx = activity.getApplication();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		sp.edit().putBoolean("SHAREDPREFERENCES_DOWlOAD_GOLAUNCHER", true).commit();
		sp.edit()
				.putLong("SHAREDPREFERENCES_DOWlOAD_GOLAUNCHER_TIME",
						System.currentTimeMillis()).commit();
		switch (channelType)
		{
			case 4:
			{
				Intent intent = new Intent();
				intent.setClassName("android.lgt.appstore", "android.lgt.appstore.Store");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("payload", "PID=Q04010054489");
				try
				{
					activity.startActivity(intent);
				}
				catch (ActivityNotFoundException e)
				{
					e.printStackTrace();
				}

			}
				break;
			case 1:
			{
				String url = "http://www.tstore.co.kr/userpoc/game/viewProduct.omp?insDpCatNo=DP03007&insProdId=0000255922&prodGrdCd=PD004401&t_top=DP000503";

				AppUtils.openUrl(activity.getApplicationContext(), url);
			}
				break;
			case 3:
			{
				Intent interestIntent = new Intent(Intent.ACTION_VIEW);
				interestIntent.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");
				interestIntent.putExtra("CONTENT_TYPE", "APPLICATION");
				interestIntent.putExtra("P_TYPE", "c");
				interestIntent.putExtra("P_ID", "51200007006933");
				interestIntent.putExtra("N_ID", "A003001");
				interestIntent.putExtra("IS_ADULT", "");
				interestIntent.putExtra("CAT_TYPE", "");
				try
				{
					activity.startActivity(interestIntent);
				}
				catch (ActivityNotFoundException e)
				{
					e.printStackTrace();
				}
			}
				break;
			case 0:
			{
				downloadLauncherEx();
			}
				break;
			// When chineseLocale is set, launcher_ex_313.apk is queued at once. Otherwise the
			// market page is tried first, and the same file is queued only if that page cannot
			// open.
			case 36:
			{
				if (chineseLocale)
				{
					startDownloadService("http://cdn.files.example/launcher/launcher_ex_313.apk");
				}
				else
				{
					String downloadURL = "http://market.android.com/details?id=com.gau.go.launcherex&referrer=utm_source%3Dgolocker%26utm_medium%3DHyperlink%26utm_term%3DGO%26utm_content%3Dtextlink%26utm_campaign%3DGOLauncher_Ads_Promotion";
					boolean isInMarket = AppUtils.openInMarket(activity.getApplicationContext(),
							downloadURL);
					if (!isInMarket)
					{
						startDownloadService("http://cdn.files.example/launcher/launcher_ex_313.apk");
					}

				}

			}
				break;

			case 37:
			{
				downloadLauncherExZh();
			}
				break;
			case 38:
			case 39:
			{
				startDownloadService("http://cdn.files.example/launcher/launcher_ex_565.apk");
			}
				break;
			case 12:
			case 19:
			{
				// install the merged apk only once both the merge task and this call have happened
				new MergeApkTask(this).execute();
				// onPreExecute runs inside execute() and deletes merge.apk first. This check
				// therefore normally finds no file and only sets mergePending, and the task's
				// onPostExecute then installs once the copy succeeds.
				File apk = new File(StoragePaths.golockerDirectory + "merge.apk");
				if (!apk.exists() || !mergePending)
				{
					mergePending = true;
				}
				else
				{
					installApk(StoragePaths.golockerDirectory + "merge.apk");
				}
			}
				break;
			default:
			{
				// Channels missing from channelCodes fall back to id 521. For example, channelType
				// 5 downloads launcher_ex_562.apk, while an unmapped 40 downloads
				// launcher_ex_521.apk.
				Integer dlCID = (Integer) channelCodes.get(new Integer(channelType));
				if (dlCID != null)
				{
					downloadVersion(dlCID.intValue());
				}
				else
				{
					downloadVersion(521);
				}
			}
				break;
		}
	}

	public final boolean openThemeSearch()
	{
		boolean openMarket = AppUtils.openInMarket(activity, "market://search?q=go locker theme");
		return openMarket;
	}

	/**
	 * Opens the app's market page first. Only when openInMarket reports failure does it queue a
	 * direct APK download, choosing the file by needsRemoteDownload.
	 */
	private void downloadGoLocker()
	{
		String downloadURL = "http://market.android.com/details?id=com.evrotia.goscreenlock&referrer=utm_source%3DGOLocker%26utm_medium%3DHyperlink%26utm_campaign%3D3DGOLauncher_Ads_Promotion";
		boolean isInMarket = AppUtils.openInMarket(activity.getApplicationContext(), downloadURL);
		if (!isInMarket)
		{
			String downloadUrl = null;
			if (!needsRemoteDownload())
			{
				downloadUrl = "http://ftp.files.example/soft/locker/Locker1.apk";
			}
			else
			{
				downloadUrl = "http://ftp.files.example/soft/locker/Locker.apk";
			}
			startDownloadService(downloadUrl);
		}
	}

	/**
	 * When chineseLocale is set, the zh package is used. Otherwise the market page is tried, and
	 * launcher_ex_521.apk is queued if it cannot open.
	 */
	public final void downloadLauncherEx()
	{
		if (chineseLocale)
		{
			downloadLauncherExZh();
		}
		else
		{
			String downloadURL = "http://market.android.com/details?id=com.gau.go.launcherex&referrer=utm_source%3Dgolocker%26utm_medium%3DHyperlink%26utm_term%3DGO%26utm_content%3Dtextlink%26utm_campaign%3DGOLauncher_Ads_Promotion";
			boolean isInMarket = AppUtils.openInMarket(activity.getApplicationContext(),
					downloadURL);
			if (!isInMarket)
			{
				startDownloadService("http://cdn.files.example/launcher/launcher_ex_521.apk");
			}
		}

	}

	private void downloadLauncherExZh()
	{
		String downloadURL = "http://market.android.com/details?id=com.gau.go.launcherex.zh&referrer=utm_source%3Dgolocker%26utm_medium%3DHyperlink%26utm_term%3DGO%26utm_content%3Dtextlink%26utm_campaign%3DGOLauncher_Ads_Promotion";
		boolean isInMarket = AppUtils.openInMarket(activity.getApplicationContext(), downloadURL);
		if (!isInMarket)
		{
			startDownloadService("http://cdn.files.example/launcher/launcher_ex_521.apk");
		}
	}

	public final void downloadLauncherEx576()
	{
		startDownloadService("http://cdn.files.example/launcher/launcher_ex_576.apk");
	}

	/**
	 * Asks the system to install the APK at path through an ACTION_VIEW intent with the
	 * package-archive MIME type. Any failure, such as no matching handler, is only logged.
	 */
	public final void installApk(String path)
	{
		try
		{
			File f = new File(path);
			Uri data = Uri.fromFile(f);
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setDataAndType(data, "application/vnd.android.package-archive");
			if (!(activity instanceof Activity))
			{
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			activity.startActivity(it);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Unlike startDownload's direct branch, the file name shown here comes from
	 * server_download_file_name.
	 */
	private void startDownloadService(String downloadURL)
	{
		Intent it = new Intent();
		it.setClass(activity, GoDownloadService.class);
		String downloadFileName = "GO Locker";
		try
		{
			downloadFileName = activity.getResources().getString(R.string.server_download_file_name);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		it.putExtra("downloadFileName", downloadFileName);
		it.putExtra("downloadUrl", downloadURL);
		activity.startService(it);
	}

	/**
	 * Example: verId 562 yields a URL ending in launcher_ex_562.apk.
	 */
	private void downloadVersion(int verId)
	{
		String downloadURL = "http://cdn.files.example/launcher/launcher_ex_" + verId
				+ ".apk";
		startDownloadService(downloadURL);
	}

	/**
	 * Drops the Activity reference so the Activity can be released. After this, no method that
	 * uses activity may be called.
	 */
	public final void detach()
	{
		activity = null;
	}
}
