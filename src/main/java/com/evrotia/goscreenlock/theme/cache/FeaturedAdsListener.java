/*
 * Handles the response to the paid theme request that FeaturedThemeLoader sends. When the response
 * code is 2, it takes the first ThemeGroup and stores that group's stamp in the
 * "featuredtheme_config" preferences. It then converts each FeaturedElement into a ThemeItem2 and
 * writes the items to paidthemes.xml through PaidThemeParser. The loader reads that same file on
 * its next load, and it sends the stored stamp with its next request. After a successful write,
 * this class reports a push count. When the group sets showMenu, it also schedules a wake-up alarm
 * broadcast that carries the group's content and its start and end times.
 */
package com.evrotia.goscreenlock.theme.cache;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.gau.a.a.e_2;
import com.evrotia.goscreenlock.theme.utils.ThemePaths;
import com.evrotia.goscreenlock.util.net.StatsReporter;

import java.util.ArrayList;

/**
 * 收费主题请求结构处理
 * 
 * 
 */
final class FeaturedAdsListener implements e_2 {

	/**
	 * Supplies the Context used for preferences, system services and broadcasts.
	 */
	final FeaturedThemeLoader loader;


	/**
	 * Set from the latest response just before saving, and passed to saveThemes together with
	 * themeCount.
	 */
	private String requestStamp;

	private int themeCount;

	/**
	 * The same path the loader parses and checks for existence.
	 */
	public String paidThemesPath;
	public FeaturedAdsListener(FeaturedThemeLoader loader) {
		this.loader= loader;
		paidThemesPath = ThemePaths.themeRoot
				+ "paidthemes.xml";
	}


	@Override
	public final void b(com.gau.a.a.c.a action) {

	}

	@Override
	public final void a(com.gau.a.a.c.a action, com.gau.a.a.d.b res) {

		Log.d("TM","locker ads onFinish ");
		// Any other code leaves the saved file and the stored stamp unchanged.
		if (res.a() == 2) {
			ArrayList list = null;
			try {
				list = (ArrayList) res.b();
			} catch (Exception e) {
				Log.d("TM","exception "+e.getMessage());
			}
			Log.d("TM","locker ads list init "+list.size());
			if (list.isEmpty()) {
				return;
			}
			// Only the first group is used; any further groups are ignored.
			ThemeGroup group = (ThemeGroup) list.get(0);
			ArrayList elements = group.elements;

			Log.d("TM","locker ads FeaturedElement init "+elements);
			Log.d("TM","locker ads size"+elements.size());
			if (null != elements && elements.size() > 0) {
				
				long stamp = group.stamp;

				
				String lockerFeaturedThemePreferenceXml = "featuredtheme_config";
				SharedPreferences sharedPreferences = loader.context.getSharedPreferences(lockerFeaturedThemePreferenceXml, Context.MODE_PRIVATE);
				

				// buildRequestParams reads this key back as the next request's timestamp, but only
				// while the paid theme file exists.
				sharedPreferences.edit().putLong("lcoker_featuredtheme_stamp", stamp).commit();

				
				requestStamp = String.valueOf(stamp);
				themeCount = elements.size();
				boolean result = saveThemes(elements, requestStamp, themeCount);

				Log.d("TM","locker ads mShowMenu"+group.showMenu);
				Log.d("TM","locker ads saveresult end"+group.endTime);
				Log.d("TM","locker ads saveresult star"+group.startTime);
				Log.d("TM","locker ads saveresult now"+System.currentTimeMillis());
				Log.d("TM","locker ads content"+group.content);
				if (result) {
						StatsReporter reporter = new StatsReporter(loader.context.getApplicationContext());
						reporter.countPush();
						reporter.reportAsync();

					if (group.showMenu) {
						long currentTime = System.currentTimeMillis();
						// If the start time is still ahead, the alarm waits until then. Otherwise
						// it fires halfway to the end time, or at once if the end has passed.
						// Example: start already passed and end 60 minutes away gives 30 minutes.
						long spanTime = group.startTime - currentTime;

						if (spanTime < 0) {
							spanTime = (group.endTime - currentTime) / 2;
							spanTime = (group.endTime - currentTime) < 0 ? 0 : spanTime;
						}
						AlarmManager am = (AlarmManager) loader.context.getSystemService(Context.ALARM_SERVICE);
						long triggerTime = System.currentTimeMillis() + spanTime;
						Intent intent = new Intent("NOTIFY_NEW_LOCKER_THEME_ACTION");
						intent.putExtra("NOTIFY_NEW_LOCKER_THEME_CONTENT", group.content);
						intent.putExtra("NOTIFY_NEW_LOCKER_THEME_STARTIME", group.startTime);
						intent.putExtra("NOTIFY_NEW_LOCKER_THEME_ENDtIME", group.endTime);
						// The delay in whole minutes, used only for the TEST_TIME broadcast and
						// the log.
						int t = (int) (spanTime / 1000 / 60);
						
						try {
							Intent testIntent = new Intent("TEST_TIME");
							testIntent.putExtra("time", t);
							loader.context.sendBroadcast(testIntent);
						} catch (Exception e) {
							Log.d("TM",e.getMessage());
						}
							Log.d("TM",""+t+"分后弹出更新");

						// RTC_WAKEUP wakes the device at the trigger time. Setting an alarm with
						// an equal PendingIntent replaces any earlier alarm for it.
						am.set(AlarmManager.RTC_WAKEUP, triggerTime, PendingIntent.getBroadcast(loader.context.getApplicationContext(), 0, intent, 0));
					}
				}
			}
		}
	}

	@Override
	public final void a(com.gau.a.a.c.a action, int result) {

	}

	/**
	 * 把推荐主题转换为本地主题项并保存到文件
	 */
	private boolean saveThemes(ArrayList elements, String stamp, int count) {
		// Stays false for a null or empty list, and nothing is written in that case.
		boolean saveResult = false;
		if (elements != null && elements.size() > 0) {
			ArrayList localElements = new ArrayList(elements.size());
			for (int i = 0; i < elements.size(); i++) {
				FeaturedElement lt = (FeaturedElement) elements.get(i);
				String themeName = lt.themeId;

				String imgId = lt.imgId;
				String tag = "mImgId = " + imgId;
				// When the element lists images, the last segment of the first path replaces
				// imgId; "a/b/pic.png" gives "pic.png". A path with no "/" or a "/" only at index
				// 0 keeps the element's imgId.
				if (lt.imageCount != 0 && lt.imagePaths != null && !lt.imagePaths.isEmpty()) {

					if (null != lt.imagePaths && !lt.imagePaths.isEmpty()) {
						String path = (String) lt.imagePaths.get(0);
						int index = path.lastIndexOf("/");
						if (index > 0) {
							imgId = path.substring(index + 1);
							String tag1 = "imgName = " + imgId;

						}
					}

				} else {
					imgId = lt.imgId;
				}
				// Packs the element's fields into ThemeItem2 slots. The category holds the md5,
				// the key holds the package name, the level holds the start time, the sort order
				// holds the image count and the tags hold the image paths; the item is enabled
				// only when rank is non-zero.
				ThemeItem2 localTheme = new ThemeItem2(1);
				localTheme.setName(themeName);
				localTheme.setTitle(String.valueOf(lt.price));//主题价格
				localTheme.setSummary(lt.name);// 主题名称
				localTheme.setEnabled(lt.rank != 0);
				localTheme.setCategory(lt.md5);
				localTheme.key = lt.packageName;


				localTheme.setGroup(imgId);



				localTheme.setProperties(lt.extras);
				localTheme.setIndex(lt.downloadCount);// downloadCount
				localTheme.setGroup(imgId);



				localTheme.setLevel(lt.startTime);

				localTheme.setSortOrder(lt.imageCount);
				localTheme.setTags(lt.imagePaths);


				localElements.add(localTheme);
			}

			new PaidThemeParser();
			// The stamp and count are written along with the converted items, and the save result
			// becomes the return value.
			saveResult = PaidThemeParser.writeThemes(stamp,  count, localElements, paidThemesPath);
		}
		return saveResult;
	}

}
