package com.evrotia.goscreenlock.theme.mythemes;

import android.os.AsyncTask;

/**
 * The first showing of a filled container: loads its themes off the UI thread, marks it scanned
 * (later showings go straight to the list) and shows the list.
 */
final class ThemeScanTask extends AsyncTask<Void, Void, Void> {
	final ThemeContainer container;

	ThemeScanTask(ThemeContainer container, byte unused) {
		this.container = container;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ThemeContainer.loadThemes(container);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		ThemeContainer.markScanned(container);
		container.showList();
	}
}
