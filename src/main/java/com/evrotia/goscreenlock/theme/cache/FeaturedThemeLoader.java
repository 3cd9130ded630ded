/*
 * Loads the paid theme recommendations saved by an earlier request and chooses which ones to
 * return. It then starts a new request, and FeaturedAdsListener writes that request's response
 * back to the same paidthemes.xml. loadFeaturedThemes parses the file into items, a stamp and a
 * count, and selects the first count items plus a random set of the rest. It then sends the
 * installed package names, some fixed parameters and the stored stamp through ThemeDownloader. The
 * returned list always comes from the file as parsed before the new request is sent.
 */
package com.evrotia.goscreenlock.theme.cache;

import android.content.Context;
import android.util.Log;

import com.evrotia.goscreenlock.theme.ThemePushManager;
import com.evrotia.goscreenlock.theme.threadpool.ThemeDownloader;
import com.evrotia.goscreenlock.theme.utils.ThemePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import org.apache.http.message.BasicNameValuePair;

/**
 * 发送请求并处理收费主题推荐列表
 *
 */
public final class FeaturedThemeLoader {

	/**
	 * Shared with FeaturedAdsListener, which uses it for preferences, the alarm service and
	 * broadcasts.
	 */
	Context context = null;
	public FeaturedThemeLoader(Context context) {
		this.context =context;
	}

	/**
	 * 收费推荐主题加载
	 * @param themesPackageList 已有的主题列表
	 */
	public final ArrayList loadFeaturedThemes(ArrayList themesPackageList) {

		ArrayList paidThemesList = new ArrayList();
		String themePath = ThemePaths.themeRoot +"paidthemes.xml";
		String iconRoot = ThemePaths.themeRoot +"icon/";
		StringBuffer stampbuf = new StringBuffer();
		StringBuffer countbuf = new StringBuffer();
		new PaidThemeParser();
		// Fills stampbuf, countbuf and paidThemesList from the saved file.
		PaidThemeParser.parse(context,themePath,stampbuf,countbuf,paidThemesList,1);
		int count = 0;
		
		// count stays 0 when the buffer is blank or not a number. selectThemes then returns every
		// item in random order.
		if (null != countbuf.toString() && null != countbuf.toString().trim() && countbuf.toString().trim().length() > 0) {
			try {
				count = Integer.valueOf(countbuf.toString().trim());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		ArrayList selectedAdsEles = selectThemes(paidThemesList, count);
		if (!ThemePushManager.getInstance().isPushing()) {
			ThemePushManager.getInstance();
			ThemePushManager.isBuiltinPlatform();
		}
		Log.d("TM","locker go");
		ThemeDownloader downloader = ThemeDownloader.getInstance(context);
		ArrayList list = buildRequestParams(themesPackageList);


		// The response is handled by FeaturedAdsListener, not by this method.
		downloader.request(list, new FeaturedAdsListener(this));

		return selectedAdsEles;
	}





	/**
	 * 从处理后的数据中提取需要的推荐收费主题
	 * @param paidList 全部收费主题列表
	 * @param adsCount 按顺序取出的主题数目
	 * @return 选出的主题列表 (empty when there are none)
	 */
	private static ArrayList selectThemes(ArrayList paidList, int adsCount) {
		// Takes the first min(adsCount, size) items in order, then adds random distinct indices
		// from adsCount up to size. Example: with size 5 and adsCount 2, it takes items 0 and 1,
		// then 2, 3 and 4 in random order. With adsCount 7 and size 5, the random part gets null,
		// so only the five items in order are returned.
		ArrayList selectedList = new ArrayList();
		if (paidList != null && paidList.size() > 0) {
			int count = adsCount;
			if (paidList.size() < adsCount) {
				count = paidList.size();
			}
			for (int i = 0; i < count; i++) {
				selectedList.add((ThemeItem2) paidList.get(i));
			}

			// 其余的主题从"adsCount"之后的位置中随机选取
			ArrayList randomResults = pickRandomIndices(paidList.size() - adsCount, adsCount, paidList.size());
			if (null != randomResults) {
				for (int i = 0; i < randomResults.size(); i++) {
					selectedList.add((ThemeItem2) paidList.get(((Integer) (randomResults.get(i))).intValue()));
				}
			}

		}

		return selectedList;
	}

	/**
	 * 生成随机位置数据
	 * @param n 需要的位置数目
	 * @param m 最小位置
	 * @param range 位置上限（不含）
	 * @return 随机位置的数字
	 */
	private static ArrayList pickRandomIndices(int n, int m, int range) {

		// Returns null when n is negative or m exceeds range. Capping n at range - m guarantees
		// enough distinct values, so the retry loop ends. When range equals m, the loop never
		// runs, so nextInt(0) is never called.
		if (n >= 0 && m <= range) {
			if (n > range - m) {
				n = range - m;
			}
			ArrayList ret = new ArrayList();
			Random rand = new Random();
			for (int i = 0; i < n; i++) {
				// k falls in [m, range); a duplicate repeats the iteration through i--.
				int k = rand.nextInt(range - m) + m;
				if (!ret.contains(k)) {
					ret.add(k);
				} else {
					i--;
				}
			}
			return ret;
		}
		return null;
	}

	/**
	 * 初始化主题信息列表
	 *
	 * @return 请求的参数集合
	 */
	private ArrayList buildRequestParams(ArrayList themesPackageList) {
		// When the list is null, data stays null and "owns" is sent with a null value.
		StringBuffer data = null;
		if (null != themesPackageList) {
			if (themesPackageList != null) {
				data = new StringBuffer();
				for (int i = 0; i < themesPackageList.size(); i++) {
					ThemeItem2 item = (ThemeItem2) themesPackageList.get(i);
					// Package names (a ThemeInfo's name is its title) end with a trailing comma,
					// e.g. "a,b,".
					data.append(item.getPackageName()).append(",");
				}
			}
		}
		String availableApps = null;
		try {
			if (null != data) {
				byte bytes[] = data.toString().getBytes();
				availableApps = gzipToString(bytes);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList list = new ArrayList();
		list.add(new BasicNameValuePair("owns", availableApps));
		list.add(new BasicNameValuePair("appuid", String.valueOf(6)));
		list.add(new BasicNameValuePair("ty", String.valueOf(1)));
		list.add(new BasicNameValuePair("tab", String.valueOf(0)));
		String filePath = ThemePaths.themeRoot +"paidthemes.xml";

		long stamp = 0;
		long stamp_start = context.getSharedPreferences("featuredtheme_config", Context.MODE_PRIVATE).getLong("lcoker_featuredtheme_stamp", 0);
		// The stamp sent is 0 whenever the file is missing, even if the preferences hold one.
		if (!(new File(filePath)).exists()) {
			stamp = 0;
		} else {
			stamp = stamp_start;
		}
		list.add(new BasicNameValuePair("timestamp", String.valueOf(stamp)));

		return list;
	}


	/**
	 * Closing in the finally block completes the gzip stream before out is read. Errors while
	 * closing are ignored.
	 */
	private static String gzipToString(byte bt[]) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = null;
		try {
			gzip = new GZIPOutputStream(out);
			gzip.write(bt);
			gzip.flush();
		} finally {
			try {
				if (gzip != null)
					gzip.close();
			} catch (Exception e) {

			}
		}
		// ISO-8859-1 maps each byte to exactly one char, so the compressed bytes carry over
		// one-to-one into the string.
		return out.toString("ISO-8859-1");
	}
}
