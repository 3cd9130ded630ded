package com.evrotia.goscreenlock.theme.cache;

import java.util.ArrayList;

/**
 * One group of the theme server's featured-theme list: its elements, the stamp the next request
 * sends back, and the notice that the push shows between startTime and endTime (ms since the
 * epoch) when showMenu is set.
 */
public final class ThemeGroup extends BaseTheme {
	public ArrayList elements = new ArrayList();
	public long stamp;
	public boolean showMenu;
	public long startTime;
	public long endTime;
	public String content;
}
