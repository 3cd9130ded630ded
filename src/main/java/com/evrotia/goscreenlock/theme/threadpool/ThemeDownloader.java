/*
 * getInstance lazily creates one instance shared by the process, and its context argument is not
 * used. download and request each build a request bound to the URL read at that moment and to the
 * caller's listener. Each overrides parse so the response body goes through parseGroups, then
 * hands the request to submit, which passes a Runnable calling its execute to the TaskPool named
 * "ThemeDownloader". parseGroups and parseElement copy the JSON into ThemeGroup and
 * FeaturedElement objects.
 */
package com.evrotia.goscreenlock.theme.threadpool;

import android.content.Context;

import com.evrotia.goscreenlock.theme.cache.FeaturedElement;
import com.evrotia.goscreenlock.theme.cache.ThemeGroup;
import com.gau.a.a.c.a;
import com.gau.a.a.d.b;
import com.gau.a.a.e_2;
import com.gau.net.http.ConnectListener;
import com.gau.net.http.request.HttpRequest;
import com.gau.net.http.response.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The theme server's client. download and request post the featured-theme request (owns, appuid,
 * ty, tab, timestamp) on the "ThemeDownloader" pool and hand the listener the answer's groups, an
 * ArrayList of ThemeGroup, as response type 2.
 * <p>
 * The answer is JSON: {"groups":[{"stamp","showMenu","startTime","endTime","content",
 * "elements":[{FeaturedElement's field names}]}]}.
 * The server's URL is the system property goscreenlock.url.themes (runs and tests point it at
 * this machine), else THEMES_URL.
 */
public final class ThemeDownloader {
	static final String THEMES_URL = "http://themeserver.example/theme/featured.do";
	private static ThemeDownloader instance = null;

	public static synchronized ThemeDownloader getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeDownloader();
		}
		return instance;
	}

	public void download(ArrayList params, ConnectListener listener) {
		submit(new HttpRequest(themesUrl(), params, listener) {
			protected HttpResponse parse(byte[] body) throws Exception {
				return new HttpResponse(2, parseGroups(body));
			}
		});
	}

	public void request(ArrayList params, e_2 listener) {
		submit(new a(themesUrl(), params, listener) {
			protected HttpResponse parse(byte[] body) throws Exception {
				return new b(2, parseGroups(body));
			}
		});
	}

	private static String themesUrl() {
		// The property is read on every call, so a value set later applies to the next request.
		return System.getProperty("goscreenlock.url.themes", THEMES_URL);
	}

	private static void submit(final HttpRequest request) {
		TaskPool.getInstance("ThemeDownloader").execute(new Runnable() {
			public void run() {
				request.execute();
			}
		});
	}

	static ArrayList parseGroups(byte[] body) throws Exception {
		// The body is decoded as UTF-8. A body that is not a JSON object, or that lacks a "groups"
		// array, makes org.json throw, and the exception leaves parse.
		JSONArray groups = new JSONObject(new String(body, "UTF-8")).getJSONArray("groups");
		ArrayList result = new ArrayList();
		for (int i = 0; i < groups.length(); i++) {
			JSONObject g = groups.getJSONObject(i);
			ThemeGroup group = new ThemeGroup();
			// optLong and optBoolean give 0 and false for missing or unconvertible values instead
			// of throwing.
			group.stamp = g.optLong("stamp");
			group.showMenu = g.optBoolean("showMenu");
			group.startTime = g.optLong("startTime");
			group.endTime = g.optLong("endTime");
			group.content = text(g, "content");
			JSONArray elements = g.optJSONArray("elements");
			// Without an "elements" array the loop does not run, and nothing is added to
			// group.elements.
			for (int j = 0; elements != null && j < elements.length(); j++) {
				group.elements.add(parseElement(group, elements.getJSONObject(j)));
			}
			result.add(group);
		}
		return result;
	}

	private static FeaturedElement parseElement(ThemeGroup group, JSONObject o) throws Exception {
		FeaturedElement e = new FeaturedElement(group);
		e.themeId = text(o, "themeId");
		e.packageName = text(o, "packageName");
		e.name = text(o, "name");
		e.description = text(o, "description");
		e.category = text(o, "category");
		e.md5 = text(o, "md5");
		e.imgId = text(o, "imgId");
		e.downloadUrl = text(o, "downloadUrl");
		e.price = o.optInt("price");
		e.rank = o.optInt("rank");
		e.size = o.optInt("size");
		e.downloadCount = o.optInt("downloadCount");
		e.startTime = o.optInt("startTime");
		JSONArray paths = o.optJSONArray("imagePaths");
		// imagePaths and imageCount are only set when the array is present; otherwise they keep
		// whatever FeaturedElement gives them. When they are set, imageCount equals the list size.
		if (paths != null) {
			e.imagePaths = new ArrayList();
			for (int i = 0; i < paths.length(); i++) {
				e.imagePaths.add(paths.getString(i));
			}
			e.imageCount = paths.length();
		}
		JSONObject extras = o.optJSONObject("extras");
		if (extras != null) {
			e.extras = new HashMap();
			for (Iterator it = extras.keys(); it.hasNext();) {
				String key = (String) it.next();
				e.extras.put(key, extras.getString(key));
			}
		}
		return e;
	}

	private static String text(JSONObject o, String key) throws Exception {
		// isNull is true both for a missing key and for JSON null, so both become Java null
		// instead of an exception or the text "null".
		return o.isNull(key) ? null : o.getString(key);
	}
}
