/*
 * Handles the response of a featured-theme HTTP request for one package name. Only onFinish acts,
 * so the start and failure callbacks leave nothing saved. It uses only the first group of a type-2
 * response and records that group's stamp and element count in fields before converting the
 * elements.
 */
package com.evrotia.goscreenlock.theme;

import com.gau.net.http.ConnectListener;
import com.gau.net.http.request.HttpRequest;
import com.gau.net.http.response.HttpResponse;
import com.evrotia.goscreenlock.theme.cache.FeaturedElement;
import com.evrotia.goscreenlock.theme.cache.PaidThemeParser;
import com.evrotia.goscreenlock.theme.cache.ThemeGroup;
import com.evrotia.goscreenlock.theme.cache.ThemeItem2;

import java.util.ArrayList;

/**
 * Turns a fetched featured-theme group into ThemeItem2 entries and passes them to PaidThemeParser.
 * The launcher-theme notification is shown only when the file was written.
 */
final class ThemeLoadListener implements ConnectListener {
	final ThemeManager		loader;
	private final String	packageName;
	/**
	 * Holds the group stamp as text. The loop in onFinish declares a local of the same name for
	 * each element's package name.
	 */
	private String			themeId;
	private int				themeCount;

	public ThemeLoadListener(ThemeManager loader, String packageName) {
		this.loader = loader;
		this.packageName = packageName;
	}

	@Override
	public final void onStart(HttpRequest task) {
	}

	@Override
	public final void onException(HttpRequest task, int reason) {
	}

	@Override
	public final void onFinish(HttpRequest task, HttpResponse result) {
		if (result.getResponseType() == 2) {
			ArrayList data = (ArrayList) result.getResponse();
			// An empty list, or a group without elements, returns before the stamp is saved.
			if (data.isEmpty())
				return;
			ThemeGroup group = (ThemeGroup) data.get(0);
			@SuppressWarnings("unchecked") ArrayList list = group.elements;
			if ((list == null) || (list.size() <= 0))
				return;
			boolean success = false;
			// The group stamp is saved before parsing, so it stays saved even if parsing fails.
			ThemeManager.saveFeaturedStamp(group.stamp, ThemeManager.appContext);
			themeCount = list.size();
			themeId = String.valueOf(group.stamp);
			String id = themeId;
			int count = themeCount;
			String packageName = this.packageName;
			if ((list == null) || (list.size() <= 0)) {
			} else {
				int size = list.size();
				ArrayList themes = new ArrayList(size);
				for (int i = 0; i < size; i++) {
					FeaturedElement element = (FeaturedElement) list.get(i);
					// Shadows the themeId field. The element's package name becomes the item name,
					// and its numeric themeId becomes the item id.
					String themeId = element.packageName;
					String thumbName = element.imgId;
					ThemeItem2 item = new ThemeItem2(2);
					item.setName(themeId);
					item.setId(String.valueOf(element.themeId));
					item.setDownloadUrl(element.downloadUrl);
					// Any non-zero price marks the item as charged (level 1).
					item.setLevel(element.price != 0 ? 1 : 0);
					item.setCategory(element.category);
					item.key = element.name;
					// imgId goes into the group field, which is set twice with the same value.
					item.setGroup(thumbName);
					item.setSize(element.size);
					item.setSummary(element.description);
					item.setGroup(thumbName);
					item.setRating(element.rank);
					themes.add(item);
				}
				new PaidThemeParser();
				// Written under the stamp text and element count captured above; its return value
				// alone decides whether the notification is shown.
				success = PaidThemeParser.writeThemes(id, count, themes, packageName);
			}
			if (success)
				ThemeManager.showLauncherThemeNotification();
		}
	}
}
