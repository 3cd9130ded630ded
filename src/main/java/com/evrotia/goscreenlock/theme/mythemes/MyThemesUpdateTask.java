/*
 * Runnable wrapper that asks the owner MyThemes to refresh its theme state.
 */
package com.evrotia.goscreenlock.theme.mythemes;

final class MyThemesUpdateTask implements Runnable {
	final MyThemes owner;

	MyThemesUpdateTask(MyThemes owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.refreshThemeState();
	}
}
