package com.evrotia.goscreenlock.theme.mythemes;

/**
 * The first showing of a filled container: loads its themes as ThemeLoadTask does, marks it
 * scanned (later showings go straight to the list) and shows the list.
 */
final class ThemeScanTask extends ThemeLoadTask {

	ThemeScanTask(ThemeContainer container, byte unused) {
		super(container, unused);
	}

	@Override
	protected void onPostExecute(Void result) {
		ThemeContainer.markScanned(container);
		super.onPostExecute(result);
	}
}
