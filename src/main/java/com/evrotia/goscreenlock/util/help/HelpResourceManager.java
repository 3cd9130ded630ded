package com.evrotia.goscreenlock.util.help;

import android.content.res.Resources;

/**
 * Holds the resources of a separate help resource set, which the help screen prefers to its own.
 * No such set ships with the app, so no instance exists and getInstance() returns null: the help
 * screen then uses the app's resources.
 */
public final class HelpResourceManager {

	public static HelpResourceManager getInstance() {
		return null;
	}

	public Resources getHelpResources() {
		return null;
	}
}
