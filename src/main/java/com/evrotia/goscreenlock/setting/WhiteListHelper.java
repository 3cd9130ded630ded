/*
 * Builds the AppItem lists that the white-list screen works with: the saved package names from
 * KeyguardSettings, and the installed non-system apps. Each installed app is marked selected when
 * its package name is in the saved list. indexOfPackage does this name matching, both here and for
 * the click listener.
 */
package com.evrotia.goscreenlock.setting;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;

import java.util.ArrayList;
import java.util.List;

public final class WhiteListHelper {

	/**
	 * 获得所有非系统应用.
	 */
	public final static List getNonSystemApps(Context context, List selectedApps) {
		List<AppItem> retList = new ArrayList<AppItem>();
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			AppItem tmpInfo = new AppItem();
			tmpInfo.packageName = packageInfo.packageName;
			tmpInfo.appLabel = packageInfo.applicationInfo.loadLabel(
					context.getPackageManager()).toString();
			// Keeps only packages without the FLAG_SYSTEM bit; for example, with com.a saved and
			// com.a and com.b installed, com.a is marked selected and com.b is not.
			if ((packageInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0) {
				if(selectedApps != null && indexOfPackage(selectedApps, tmpInfo.packageName) >= 0)
				{
					tmpInfo.selected = true;
				}
				else
				{
					tmpInfo.selected = false;
				}
				retList.add(tmpInfo);
			}
		}
		return retList;
	}

	public final static List loadSavedWhiteList() {
		List<AppItem> selectList = new ArrayList<AppItem>();
		
		ArrayList whiteList = KeyguardSettings.getInstance().getWhiteAppList();
		if(whiteList != null
				&& whiteList.size() > 0)
		{
			AppItem item;
			for (int i = 0; i < whiteList.size(); i++) {
				// Saved entries carry only the package name; the label stays null and selected
				// stays false.
				item = new AppItem();
				item.packageName = (String) whiteList.get(i);
				selectList.add(item);
			}
		}
		return selectList;
	}

	public final static int indexOfPackage(List list, String packageName)
	{
		// A null or empty list or name gives -1, as does no match.
		if(list == null || list.size() <= 0 || packageName == null || packageName.equals("") )
		{
			return -1;
		}
		int selectListSize = list.size();
		String selectPackage;
		for (int j = 0; j < selectListSize; j++) {
			selectPackage = ((AppItem)list.get(j)).packageName;
			if (selectPackage.equals(packageName)) {
				return j;
			}
		}
		return -1;
	}
}
