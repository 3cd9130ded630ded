package com.evrotia.goscreenlock.theme.mythemes;

import android.app.Activity;
import android.os.Bundle;

/**
 * The "my themes" screen. This first version holds what the theme classes reach (the running
 * instance and the calls of its task classes); the gallery issue builds its content.
 */
public class MyThemes extends Activity {
	/** The screen while it exists, else null. */
	public static MyThemes instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/** Shows the theme list; its content comes with the gallery. */
	void showThemeView() {
	}

	/** Opens GO Launcher; comes with the gallery. */
	void launchLauncher() {
	}

	/** Refreshes the list's selection states; comes with the gallery. */
	void refreshThemeState() {
	}
}
