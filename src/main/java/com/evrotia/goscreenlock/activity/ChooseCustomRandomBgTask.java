/*
 * Prepares, copies and lists backgrounds for the activity, then signals its handler with empty
 * message 0.
 */
package com.evrotia.goscreenlock.activity;

final class ChooseCustomRandomBgTask implements Runnable {
	final ChooseCustomRandomBg activity;

	ChooseCustomRandomBgTask(ChooseCustomRandomBg chooseCustomRandomBg) {
		activity = chooseCustomRandomBg;
	}

	public final void run() {
		activity.prepareBackgrounds();

		// A failed copy is only logged, so the list still updates and the handler is still
		// signalled.
		try {
			activity.copyBackgrounds();
		} catch (Exception e) {
			e.printStackTrace();
		}

		activity.updateBackgroundList();

		if (activity.handler != null) {
			activity.handler.sendEmptyMessage(0);
		}
	}
}
