/*
 * Runnable wrapper that switches the owner MyThemes to its theme view.
 */
package com.evrotia.goscreenlock.theme.mythemes;

final class MyThemesFinishTask implements Runnable {
	final MyThemes owner;

	MyThemesFinishTask(MyThemes owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.showThemeView();
	}
}
