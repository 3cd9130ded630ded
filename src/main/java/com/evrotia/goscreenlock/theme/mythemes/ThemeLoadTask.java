package com.evrotia.goscreenlock.theme.mythemes;

import android.os.AsyncTask;

/**
 * Loads the container's themes off the UI thread, then shows the list.
 */
class ThemeLoadTask extends AsyncTask<Void, Void, Void> {
	final ThemeContainer container;

	ThemeLoadTask(ThemeContainer container, byte unused) {
		this.container = container;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ThemeContainer.loadThemes(container);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		container.showList();
	}
}
