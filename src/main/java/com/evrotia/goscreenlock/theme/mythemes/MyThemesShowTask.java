/*
 * Runnable wrapper that has the owner MyThemes launch the launcher.
 */
package com.evrotia.goscreenlock.theme.mythemes;

final class MyThemesShowTask implements Runnable {
	final MyThemes owner;

	MyThemesShowTask(MyThemes owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.launchLauncher();
	}
}
