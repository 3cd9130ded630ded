package com.evrotia.goscreenlock.engine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The app (or intent) to launch once the lock screen is unlocked. It is named by an action
 * ("phone", "sms" or an intent action), by a package and class, or by a whole Intent; an entry
 * with only a label launches nothing.
 */
public final class AppEntry {

	public String label;
	public String className;
	public String packageName;
	public String action;
	public Intent intent;

	public AppEntry(String action) {
		this.action = action;
	}

	public AppEntry(String label, String className, String packageName) {
		this.label = label;
		this.className = className;
		this.packageName = packageName;
	}

	public AppEntry(Intent intent) {
		this.intent = intent;
	}

	/** An Intent handed on from a theme script. */
	public AppEntry(Intent intent, byte flag) {
		this.intent = intent;
	}

	/** A page's label only: unlocks without launching. */
	public AppEntry(String label, byte flag) {
		this.label = label;
	}

	/**
	 * The Intent that launches this entry, or null when it names nothing.
	 */
	public Intent toIntent(Context context) {
		Intent result = null;
		if (intent != null) {
			result = new Intent(intent);
		} else if (packageName != null && className != null) {
			result = new Intent(Intent.ACTION_MAIN);
			result.addCategory(Intent.CATEGORY_LAUNCHER);
			result.setComponent(new ComponentName(packageName, className));
		} else if (packageName != null) {
			result = context.getPackageManager().getLaunchIntentForPackage(packageName);
		} else if (action != null && action.length() > 0) {
			if (action.equalsIgnoreCase("phone")) {
				result = new Intent(Intent.ACTION_DIAL);
			} else if (action.equalsIgnoreCase("sms")) {
				result = new Intent(Intent.ACTION_MAIN);
				result.setType("vnd.android-dir/mms-sms");
			} else {
				result = new Intent(action);
			}
		}
		if (result != null) {
			result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return result;
	}
}
