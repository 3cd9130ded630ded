/*
 * One app row: its package name, label and whether it is checked.
 */
package com.evrotia.goscreenlock.setting;

import java.io.Serializable;

public final class AppItem implements Serializable {
	public String packageName = null;

	public String appLabel = null;

	public boolean selected = false;
}
