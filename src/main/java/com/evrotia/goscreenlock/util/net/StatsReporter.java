/*
 * Counts push, show and click events in the default shared preferences and uploads them as one
 * JSON POST, together with a device and locale header. sendReport checks for a WiFi or mobile
 * connection, builds the phead object and an rst string that carries the three counters, posts
 * them and reads one JSON line back. On an isok of 1 it subtracts the values it sent from the
 * stored counters, so counts added during the upload are kept. COUNTER_LOCK is static and guards
 * every read-modify-write of the counters across all instances; reportAsync runs sendReport on a
 * new thread.
 */
package com.evrotia.goscreenlock.util.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.evrotia.goscreenlock.pro.R;
import com.evrotia.goscreenlock.theme.threadpool.VpsUtil;
import com.evrotia.goscreenlock.theme.utils.AppUtils;
import com.evrotia.goscreenlock.util.DeviceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;


public final class StatsReporter {
	private static final Object COUNTER_LOCK = new Object();
	private Context context;

	public StatsReporter(final Context context) {
		this.context = context;
	}

	public final void reportAsync() {
		final Thread th = new Thread(new ReportRunnable(this));
		th.start();
	}
	/**
	 * Synchronized on the instance, so overlapping reports from one reporter run one after
	 * another; time goes into rst unchanged. Returns false without a connection or on any failure.
	 */
	public final synchronized boolean sendReport(long time) {
		boolean success = false;
		boolean isConnected = false;
		// Same test as DownLoadService.isNetworkAvailable: any connected or connecting WiFi,
		// otherwise the mobile network.
		final ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			final NetworkInfo[] infos = cm.getAllNetworkInfo();
			final NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			boolean wifiConnected = false;
			if (infos != null) {
				for (int i = 0; i < infos.length; i++) {
					if (infos[i].getTypeName().equals("WIFI") && infos[i].isConnectedOrConnecting()) {
						wifiConnected = true;
						break;
					}
				}
			}
			final boolean mobileConnected = mobile != null && mobile.isConnectedOrConnecting();
			isConnected = wifiConnected || mobileConnected;

		} else {
			isConnected = false;
		}
		if (!isConnected) {
			return success;
		}
		if (context == null) {
			return success;
		}
		try {
			JSONObject pHead = new JSONObject();
			if (context != null) {
				Context c = context;
				String launcherId = DeviceUtil.getDeviceIdentifier(c);
				try {
					// A JSONException or a missing package leaves pHead partly filled, and the
					// report is still sent.
					pHead.put("vps", VpsUtil.getVps(c, launcherId));
					pHead.put("launcherid", launcherId);
					pHead.put("channel", com.evrotia.goscreenlock.theme.utils.AppUtils.readUid(c));
					final Locale locale = Locale.getDefault();
					// Locale language "en" with country "US" gives "en_us".
					pHead.put("lang", String.format("%s_%s", locale
							.getLanguage().toLowerCase(), locale.getCountry()
							.toLowerCase()));
					pHead.put("local", locale.getCountry().toLowerCase());
					pHead.put("pversion", "1.3");
					// "0" for users detected as Chinese; otherwise "1" only when the store package
					// named here is installed.
					pHead.put("isfee", AppUtils.isChineseUser(c) ? "0" :  AppUtils.isPackageInstalled(c, "com.android.vending") ? "1" : "0");
					String curVersion = c.getString(R.string.curVersion);
					// Cuts a beta suffix: "2.1beta3" becomes "2.1". The lowercase form is checked
					// first, and because pos must be above 0, a string that starts with the marker
					// is kept whole.
					int pos = curVersion.indexOf("beta");
					if (pos > 0) {
						curVersion = curVersion.substring(0, pos);
					} else {
						pos = curVersion.indexOf("Beta");
						if (pos> 0) {
							curVersion = curVersion.substring(0, pos);
						}
					}
					pHead.put("cversion", curVersion);
					pHead.put("vcode", c.getPackageManager().getPackageInfo(c.getPackageName(),0).versionCode);
					pHead.put("Isauto", 0);
				}  catch (JSONException e) {
					e.printStackTrace();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace(); 
				} 
			}
			JSONObject object = new JSONObject();
			object.put("phead", pHead);
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			// Snapshot of the counters; the same values are subtracted later if the server accepts
			// them.
			int push_times = sp.getInt("push_times",0);
			int show_times = sp.getInt("show_times", 0);
			int click_times = sp.getInt("click_times", 0);
			// Fields joined by '#': current time, fixed 178, push, show, fixed 2, click, the time
			// argument, then 0 and 0. Push 3, show 5 and click 1 give "now#178#3#5#2#1#T#0#0".
			object.put("rst", String
					.valueOf(System.currentTimeMillis()) + "#178#" + push_times + "#" + show_times + "#" + 2 + "#" + click_times + "#" + time + "#0#0");
			// Runs and tests point the system property at this machine (the value ends with '?').
			final String serverUrl = System.getProperty("goscreenlock.url.msgservice",
					"http://launchermsg.example/launchermsg/msgservice.do?");
			final StringBuffer parames = new StringBuffer();
			parames.append(serverUrl);
			// The server URL is expected to end with '?'. rd is a random long seeded from the
			// clock, so each request URL differs.
			parames.append("funid=5&rd=").append(
					new Random((new Date()).getTime()).nextLong());
			String url = parames.toString();
			final HttpPost httpPost = new HttpPost(url);
			final StringEntity eparam = new StringEntity(object.toString());  
			httpPost.setEntity(eparam);

			final HttpParams httpParams = new BasicHttpParams();
			// Connection and read timeouts are 7 s each.
			HttpConnectionParams.setConnectionTimeout(httpParams, 7000);
			HttpConnectionParams.setSoTimeout(httpParams, 7000);

			final DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParams);
			final String retinfo;
			try {
				final HttpResponse response = defaultHttpClient.execute(httpPost);
				final InputStream inputStream = response.getEntity().getContent();
				final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				try {
					// Only the first line of the reply is read; the finally blocks close the
					// reader and shut down the client even if reading fails.
					retinfo = reader.readLine();
				} finally {
					reader.close();
				}
			} finally {
				defaultHttpClient.getConnectionManager().shutdown();
			}

			// A missing or malformed reply throws here and is caught below, leaving success false.
			final JSONObject jsons = new JSONObject(retinfo);
			final int isok =  Integer.valueOf(jsons.getString("isok"));
			// isok is read as a string and parsed, so a reply of "1" counts as success.
			success = isok == 1;
			if (success) {
				synchronized (COUNTER_LOCK) {
					// Subtracting the snapshot instead of zeroing keeps later events: a stored
					// value of 7 with 5 sent leaves 2.
					sp.edit().putInt("push_times", sp.getInt("push_times", 0) - push_times).commit();
					sp.edit().putInt("show_times", sp.getInt("show_times", 0) - show_times).commit();
					sp.edit().putInt("click_times", sp.getInt("click_times", 0) - click_times).commit();
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * The increment happens under COUNTER_LOCK so it cannot interleave with the subtraction in
	 * sendReport and lose a count.
	 */
	public final void countClick() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		synchronized (COUNTER_LOCK) {
			int curClickTimes = sp.getInt("click_times",0);
			curClickTimes++;
			sp.edit().putInt("click_times", curClickTimes).commit();
		}
	}
	
	/**
	 * Same locked increment as countClick, for push_times.
	 */
	public final void countPush(){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		synchronized (COUNTER_LOCK) {
			int curPushTimes = sp.getInt("push_times",0);
			curPushTimes++;
			sp.edit().putInt("push_times", curPushTimes).commit();
		}
	}

	/**
	 * Same locked increment as countClick, for show_times.
	 */
	public final void countShow(){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		synchronized (COUNTER_LOCK) {
			int curShowTimes = sp.getInt("show_times",0);
			curShowTimes++;
			sp.edit().putInt("show_times", curShowTimes).commit();
		}
	}
}
